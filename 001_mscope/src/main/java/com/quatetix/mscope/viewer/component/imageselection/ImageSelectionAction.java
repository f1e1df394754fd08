/*
 * Names the image selection operations and gives each one a typed action identifier whose
 * parameter type fixes what a caller passes, for example an Integer key paired with a Double value
 * for opacity. The identifiers are shared between the real action sets and NO_ACTION_SET.
 * NO_ACTION_SET holds one dummy action per identifier and is passed to ActionSetProxyGenerator
 * when ImageSelectionComponent creates its action registry.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

public enum ImageSelectionAction {

    SET_IMAGE_OPACITY,
    SET_IMAGE_BRIGHTNESS,
    SET_IMAGE_CONTRAST,
    SET_IMAGE_ORDER,
    MOVE_TOWARDS_FRONT,
    MOVE_TOWARDS_BACK,
    SET_ACTIVE_IMAGES,
    TOGGLE_IMAGE_ACTIVATION,
    RESET;

    /**
     * The Integer in each Tuple2 matches the key type of the corresponding map in
     * ImageSelectionParameter, and the second element matches that map's value type: Double for
     * opacity and contrast, Integer for brightness.
     */
    public static final EnumActionIdentifierWithParam<Tuple2<Integer, Double>, ImageSelectionAction> SET_IMAGE_OPACITY_ACTION
        = new EnumActionIdentifierWithParamImpl<>(SET_IMAGE_OPACITY);
    public static final EnumActionIdentifierWithParam<Tuple2<Integer, Integer>, ImageSelectionAction> SET_IMAGE_BRIGHTNESS_ACTION
        = new EnumActionIdentifierWithParamImpl<>(SET_IMAGE_BRIGHTNESS);
    public static final EnumActionIdentifierWithParam<Tuple2<Integer, Double>, ImageSelectionAction> SET_IMAGE_CONTRAST_ACTION
        = new EnumActionIdentifierWithParamImpl<>(SET_IMAGE_CONTRAST);
    /**
     * Takes a whole ordering as an Iterable, the same type as DISPLAY_ORDER_PARAMETER, whereas the
     * two MOVE identifiers below each take a single Integer.
     */
    public static final EnumActionIdentifierWithParam<Iterable<Integer>, ImageSelectionAction> SET_IMAGE_ORDER_ACTION
        = new EnumActionIdentifierWithParamImpl<>(SET_IMAGE_ORDER);
    public static final EnumActionIdentifierWithParam<Integer, ImageSelectionAction> MOVE_TOWARDS_FRONT_ACTION
        = new EnumActionIdentifierWithParamImpl<>(MOVE_TOWARDS_FRONT);
    public static final EnumActionIdentifierWithParam<Integer, ImageSelectionAction> MOVE_TOWARDS_BACK_ACTION
        = new EnumActionIdentifierWithParamImpl<>(MOVE_TOWARDS_BACK);
    public static final EnumActionIdentifierWithParam<Iterable<Integer>, ImageSelectionAction> SET_ACTIVE_IMAGES_ACTION
        = new EnumActionIdentifierWithParamImpl<>(SET_ACTIVE_IMAGES);
    public static final EnumActionIdentifierWithParam<Integer, ImageSelectionAction> TOGGLE_IMAGE_ACTIVATION_ACTION
        = new EnumActionIdentifierWithParamImpl<>(TOGGLE_IMAGE_ACTIVATION);

    /**
     * RESET is the only operation without a parameter, so it alone uses the no-param identifier
     * type and the DummyActionNGNoParam entry below.
     */
    public static final EnumActionIdentifierNoParam<ImageSelectionAction> RESET_ACTION
        = new EnumActionIdentifierNoParamImpl<>(RESET);

    /**
     * Lists nine actions, one for each identifier above, so every constant of this enum is
     * covered. Destroyable.NO_DESTROYABLE is passed as the set's destroyable. The entry order
     * differs from the enum order for the toggle and set-active identifiers.
     */
    static ProxyableActionSet<ImageSelectionAction> NO_ACTION_SET = new ActionSetImpl<>(Destroyable.NO_DESTROYABLE,
        new DummyActionNGWithParam<>(SET_IMAGE_OPACITY_ACTION),
        new DummyActionNGWithParam<>(SET_IMAGE_BRIGHTNESS_ACTION),
        new DummyActionNGWithParam<>(SET_IMAGE_CONTRAST_ACTION),
        new DummyActionNGWithParam<>(SET_IMAGE_ORDER_ACTION),
        new DummyActionNGWithParam<>(MOVE_TOWARDS_FRONT_ACTION),
        new DummyActionNGWithParam<>(MOVE_TOWARDS_BACK_ACTION),
        new DummyActionNGWithParam<>(TOGGLE_IMAGE_ACTIVATION_ACTION),
        new DummyActionNGWithParam<>(SET_ACTIVE_IMAGES_ACTION),
        new DummyActionNGNoParam<>(RESET_ACTION));

}
