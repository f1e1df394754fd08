/*
 * Declares the single magnifier action, which sets the magnification from a Double, and builds the
 * sets that hold it. NO_ACTION_SET holds a dummy action under the same identifier and serves as
 * the starting value of the component's proxy set. createActionSet binds the identifier to a
 * SetMagnificationActionExecution over the given mutable model and slide description provider.
 * That action is subject to a vetoer driven by the image display state.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

enum MagnifierAction {

	SET_MAGNIFICATION,
	;

	public static final EnumActionIdentifierWithParam<Double,MagnifierAction> SET_MAGNIFICATION_ACTION = new EnumActionIdentifierWithParamImpl<Double,MagnifierAction>(SET_MAGNIFICATION);

	/**
	 * A dummy placeholder with the same identifier, so SET_MAGNIFICATION_ACTION can be looked up
	 * before any real set exists.
	 */
	public static final ProxyableActionSet<MagnifierAction> NO_ACTION_SET = new ActionSetImpl<MagnifierAction>(
			Destroyable.NO_DESTROYABLE,
			new DummyActionNGWithParam<Double,MagnifierAction>(SET_MAGNIFICATION_ACTION));


	static ActionSetImpl<MagnifierAction> createActionSet(final MutableModelNG<MagnifierParameter> model,
			final Provider<DisplayedSlideDescription> mediaDescriptionProvider,
			final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider) {

		// One vetoer instance, built on the image state provider, is used twice. It fills the
		// Destroyable slot that the other sets fill with Destroyable.NO_DESTROYABLE, and it is
		// also passed to the action as its vetoer.
		final ImageStateActionVetoer imageNotReadyVetoer = new ImageStateActionVetoer(imageStateProvider);

		return (new ActionSetImpl<MagnifierAction>(
				imageNotReadyVetoer,
				new SimpleActionNGWithParam<Double, MagnifierAction>(SET_MAGNIFICATION_ACTION,
						new SetMagnificationActionExecution(model, mediaDescriptionProvider),
						imageNotReadyVetoer)));
	}

}
