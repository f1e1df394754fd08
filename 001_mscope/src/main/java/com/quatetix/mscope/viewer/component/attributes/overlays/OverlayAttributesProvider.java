/*
 * Builds the list of name/value pairs the overlay shows, using the attribute model and the state
 * model. For each selected key, in selection order, it looks up a value with
 * OverlayUtil.getAttribute and drops keys that have no non-empty value. The list is rebuilt when
 * either attribute set or the selection changes. valueChanged is called only when the old or the
 * new list is non-empty. getValue returns the stored list and hasValue reports whether it is
 * non-empty.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.IMAGE_ATTRIBUTES_PARAMETER;
import static com.quatetix.mscope.viewer.component.attributes.AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER;
import static com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Converts {@link ModelNG<AttributeParameter>} and {@link ModelNG<AttributeStateParameter>} to
 * an Iterable of the attributes paired with their values.
 *
 */
public class OverlayAttributesProvider extends AbstractObservableProvider<Iterable<NameValuePair>> {
	
	private final ModelNG<AttributeParameter> model;
	private final ModelNG<AttributeStateParameter> stateModel;
	
	/**
	 * Starting from an empty list makes hasValue false and lets the first update's emptiness check
	 * work.
	 */
	private List<NameValuePair> values = Collections.emptyList();
	
	public OverlayAttributesProvider(ModelNG<AttributeParameter> model, ModelNG<AttributeStateParameter> stateModel) {
		this.model = model;
		this.stateModel = stateModel;
		
		model.addObserver(modelObserver);
		stateModel.addObserver(stateModelObserver);
		
		// The initial update runs inside the constructor, so any valueChanged it causes happens
		// before outside observers can subscribe.
		update();
	}

	@Override
	public void destroy() {
		try {
			stateModel.removeObserver(stateModelObserver);
			stateModelObserver = null;
			
			model.removeObserver(modelObserver);
			modelObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public Iterable<NameValuePair> getValue() {
		return values;
	}
	
	public boolean hasValue() {
		return !values.isEmpty();
	}
	
	
	private void update() {
		List<NameValuePair> newValues = new LinkedList<NameValuePair>();
		for (String key : stateModel.getValue(ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER)) {
			String attribute = OverlayUtil.getAttribute(key, model);
			// Keys whose lookup gives null or empty are skipped, so a selected key missing from
			// both sets does not appear.
			if (!StringUtils.isEmpty(attribute)) {
				newValues.add(new ImmutableNameValuePair(key, attribute));
			}
		}
		
		// When both lists are empty no event is sent. For example, an attribute change with
		// nothing selected stays silent. If either list is non-empty, a notify happens even if the
		// contents are unchanged.
		if (values.isEmpty() && newValues.isEmpty()) {
			return;
		}
		
		// A new list replaces the old one, so a list already returned by getValue is never changed
		// by this class.
		values = newValues;
		valueChanged();
	}
	
	private ModelNGObserver<AttributeParameter> modelObserver = new ModelNGObserver<AttributeParameter>() {	
		@Override
		public void observableUpdate(ModelNG<AttributeParameter> model, ModelUpdate<AttributeParameter> update) {
			// Either attribute set changing can change the looked-up values.
			if (update.isAnyParamAffected(MSCOPE_ATTRIBUTES_PARAMETER, IMAGE_ATTRIBUTES_PARAMETER)) {
				update();
			}
		}
	};
	
	private ModelNGObserver<AttributeStateParameter> stateModelObserver = new ModelNGObserver<AttributeStateParameter>() {	
		@Override
		public void observableUpdate(ModelNG<AttributeStateParameter> model, ModelUpdate<AttributeStateParameter> update) {
			if (update.isParamAffected(ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER)) {
				update();
			}
		}
	};
}
