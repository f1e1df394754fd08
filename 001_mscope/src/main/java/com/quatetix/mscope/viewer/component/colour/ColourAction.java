/*
 * Declares the seven colour adjustment actions and a typed identifier for each. Brightness takes
 * an Integer parameter, contrast, gamma and the three channel settings take a Float, and reset
 * takes none. ColourActionSet and ColourControlToolView build and look up actions by these
 * identifiers, so the parameter type declared here must match the one used there. NO_ACTION_SET
 * holds a DummyActionNG for every identifier. ColourComponent passes it to ActionSetProxyGenerator
 * when creating its action registry, so any new action also needs a dummy entry in that set.
 */
package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

/**
 * The constants double as the keys wrapped by the identifier fields below. Each constant is
 * wrapped by exactly one identifier.
 */
public enum ColourAction {
    // -------------------------------------
    // Action types
    // -------------------------------------

    SET_BRIGHTNESS,
    /**
     * Contrast, gamma and the three channel constants are paired with Float-typed identifiers.
     * SET_BRIGHTNESS above is the only one paired with Integer, and the view drives it with an
     * integer slider.
     */
    SET_CONTRAST,
    SET_GAMMA,
    SET_RGB_RED,
    SET_RGB_GREEN,
    SET_RGB_BLUE,
    
    /**
     * This is the only constant with no parameter. Its identifier is bound to a reset of the whole
     * model rather than to a single value.
     */
    RESET_COLOUR;

    // -------------------------------------
    // Action identifiers
    // -------------------------------------

    public static final EnumActionIdentifierWithParam<Integer, ColourAction> SET_BRIGHTNESS_ACTION = new EnumActionIdentifierWithParamImpl<Integer, ColourAction>(
            SET_BRIGHTNESS);
    public static final EnumActionIdentifierWithParam<Float, ColourAction> SET_CONTRAST_ACTION = new EnumActionIdentifierWithParamImpl<Float, ColourAction>(
            SET_CONTRAST);
    public static final EnumActionIdentifierWithParam<Float, ColourAction> SET_GAMMA_ACTION = new EnumActionIdentifierWithParamImpl<Float, ColourAction>(
            SET_GAMMA);
    public static final EnumActionIdentifierWithParam<Float, ColourAction> SET_RGB_RED_ACTION = new EnumActionIdentifierWithParamImpl<Float, ColourAction>(
            SET_RGB_RED);
    public static final EnumActionIdentifierWithParam<Float, ColourAction> SET_RGB_GREEN_ACTION = new EnumActionIdentifierWithParamImpl<Float, ColourAction>(
            SET_RGB_GREEN);
    public static final EnumActionIdentifierWithParam<Float, ColourAction> SET_RGB_BLUE_ACTION = new EnumActionIdentifierWithParamImpl<Float, ColourAction>(
            SET_RGB_BLUE);
    
    /**
     * The no-parameter identifier is what SimpleActionNoParamButton receives for the reset button.
     * It is also what SimpleActionNGNoParam is keyed by in ColourActionSet.
     */
    public static final EnumActionIdentifierNoParam<ColourAction> RESET_COLOUR_ACTION = new EnumActionIdentifierNoParamImpl<ColourAction>(
            RESET_COLOUR);

    // -------------------------------------
    // No-Action ActionSet
    // -------------------------------------

    static final ProxyableActionSet<ColourAction> NO_ACTION_SET = new ActionSetImpl<ColourAction>(Destroyable.NO_DESTROYABLE,
            new DummyActionNGWithParam<Integer, ColourAction>(SET_BRIGHTNESS_ACTION),
            new DummyActionNGWithParam<Float, ColourAction>(SET_CONTRAST_ACTION),
            new DummyActionNGWithParam<Float, ColourAction>(SET_GAMMA_ACTION),
            new DummyActionNGWithParam<Float, ColourAction>(SET_RGB_RED_ACTION),
            new DummyActionNGWithParam<Float, ColourAction>(SET_RGB_GREEN_ACTION),
            new DummyActionNGWithParam<Float, ColourAction>(SET_RGB_BLUE_ACTION),
            new DummyActionNGNoParam<ColourAction>(RESET_COLOUR_ACTION));
}
