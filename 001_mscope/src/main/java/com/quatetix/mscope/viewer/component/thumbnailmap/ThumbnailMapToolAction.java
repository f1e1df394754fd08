/*
 * Defines the thumbnail map's three actions and builds their working set over a model. TOGGLE
 * flips VISIBLE_PARAMETER, HIDE sets it to false, and RESIZE takes a PixelDimension and delegates
 * to ThumbnailScalingActionExecution with the model and the rotated raw image size provider.
 * NO_ACTION_SET, with placeholders, is what the action registry's generator is given.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetStaticValueParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;

enum ThumbnailMapToolAction {
    TOGGLE,
    HIDE,
    RESIZE;

    public static final EnumActionIdentifierNoParam<ThumbnailMapToolAction> TOGGLE_ACTION = new EnumActionIdentifierNoParamImpl<ThumbnailMapToolAction>(
            TOGGLE);

    public static final EnumActionIdentifierNoParam<ThumbnailMapToolAction> HIDE_ACTION = new EnumActionIdentifierNoParamImpl<ThumbnailMapToolAction>(
            HIDE);

    /**
     * RESIZE is the only action that takes a parameter, the requested PixelDimension.
     */
    public static final EnumActionIdentifierWithParam<PixelDimension, ThumbnailMapToolAction> RESIZE_ACTION = new EnumActionIdentifierWithParamImpl<PixelDimension, ThumbnailMapToolAction>(
            RESIZE);

    /**
     * Dummy entries for TOGGLE and HIDE only; RESIZE has no entry in this set.
     */
    public static final ActionSetImpl<ThumbnailMapToolAction> NO_ACTION_SET = new ActionSetImpl<ThumbnailMapToolAction>(
            Destroyable.NO_DESTROYABLE,
            new DummyActionNGNoParam<ThumbnailMapToolAction>(TOGGLE_ACTION),
            new DummyActionNGNoParam<ThumbnailMapToolAction>(HIDE_ACTION));

    /**
     * Each call builds new executions bound to the given model. The set owns nothing to destroy,
     * hence NO_DESTROYABLE, so the size provider must be destroyed by whoever created it.
     */
    public static ActionSetImpl<ThumbnailMapToolAction> createActionSet(MutableModelNG<ThumbnailMapParameter> model,
            Provider<PixelDimension> rawImageSizeProvider) {
        return new ActionSetImpl<ThumbnailMapToolAction>(Destroyable.NO_DESTROYABLE, new SimpleActionNGNoParam<ThumbnailMapToolAction>(
                TOGGLE_ACTION, new ToggleParameterModelActionExecution(ThumbnailMapParameter.VISIBLE_PARAMETER, model)),

        new SimpleActionNGNoParam<ThumbnailMapToolAction>(HIDE_ACTION, new SetStaticValueParameterModelActionExecution(
                ThumbnailMapParameter.VISIBLE_PARAMETER, false, model)),

        new SimpleActionNGWithParam<>(RESIZE_ACTION,
                new ThumbnailScalingActionExecution(model, rawImageSizeProvider)));
    }
}
