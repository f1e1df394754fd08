/*
 * Action that flips the show-overlay flag in the state model through
 * ToggleParameterModelActionExecution. It is enabled only while the provider has at least one pair
 * to show. It observes the provider and notifies its own observers on each update, so they can
 * recheck isEnabled. destroy unregisters it from the provider.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import static com.quatetix.mscope.viewer.component.attributes.AttributeAction.TOGGLE_ATTRIBUTE_OVERLAY_ACTION;
import static com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;
import com.quatetix.mscope.viewer.component.attributes.AttributeAction;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

public class ToggleAttributeOverlayAction extends SimpleActionNGNoParam<AttributeAction> implements ProviderObserver<Iterable<NameValuePair>> {
	
	private final OverlayAttributesProvider attributesProvider;
	
	public ToggleAttributeOverlayAction(MutableModelNG<AttributeStateParameter> model, OverlayAttributesProvider attributesProvider) {
		super(TOGGLE_ATTRIBUTE_OVERLAY_ACTION, new ToggleParameterModelActionExecution(SHOW_ATTRIBUTE_OVERLAY_PARAMETER, model));
		this.attributesProvider = attributesProvider;
		// Registers itself as the provider observer, which is the reason it implements
		// ProviderObserver.
		attributesProvider.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			attributesProvider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isEnabled(String context) {
		// With no pairs the action is disabled, whatever the superclass would report.
		return attributesProvider.hasValue() && super.isEnabled(context);
	}

	@Override
	public void observableUpdate(ObservableProvider<Iterable<NameValuePair>> observable, Iterable<NameValuePair> parameter) {
		// Every provider update is passed on, because hasValue may have changed.
		notifyObservers();
	}
}
