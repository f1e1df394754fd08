package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.BoundedStoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;

/**
 * Defines the parameter for colour editing.
 */
public enum ColourParameter {
    /** The global brightness at which the image is currently displayed. */
    BRIGHTNESS,
    /** The global contrast at which the image is currently displayed. */
    CONTRAST,
    /** The global gamma value at which the image is currently displayed. */
    GAMMA,
    /** The global red value at which the image is currently displayed. */
    RGB_RED,
    /** The global green value at which the image is currently displayed. */
    RGB_GREEN,
    /** The global blue value at which the image is currently displayed. */
    RGB_BLUE;


    /** The default value of the brightness. */
    public static final int BRIGHTNESS_DEFAULT = 0;

    /** The minimal valid value of the brightness. */
    public static final int BRIGHTNESS_MIN = 0;

    /** The maximal valid value of the brightness. */
    public static final int BRIGHTNESS_MAX = 255;


    /** The default value of the contrast. */
    public static final float CONTRAST_DEFAULT = 1.0f;

    /** The minimal valid contrast value. */
    public static final float CONTRAST_MIN = 0.0f;

    /** The maximal valid contrast value. */
    public static final float CONTRAST_MAX = 2.0f;


    /** The default value of the gamma. */
    public static final float GAMMA_DEFAULT = 1.0f;

    /** The default value of the gamma if using fluorescence. */
    public static final float GAMMA_FLUORESCENCE_DEFAULT = 1.8f;

    /** The minimal valid value of the gamma. */
    public static final float GAMMA_MIN = 0.1f;

    /** The maximal valid value of the gamma. */
    public static final float GAMMA_MAX = 3.1f;


    /** The default values of the RGB values. */
    public static final float RGB_DEFAULT = 1.0f;

    /** The minimal valid value of the RGB. */
    public static final float RGB_MIN = 0.0f;

    /** The maximal valid value of the RGB. */
    public static final float RGB_MAX = 2.0f;


    /** The parameter {@link ParamId} for the {@link #BRIGHTNESS brightness}. */
    public static final MutableParamId.SimpleMPI<Integer, ColourParameter> BRIGHTNESS_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(BRIGHTNESS, BRIGHTNESS_DEFAULT, BRIGHTNESS_MIN, BRIGHTNESS_MAX);

    /** The parameter {@link ParamId} for the {@link #CONTRAST contrast}. */
    public static final MutableParamId.SimpleMPI<Float, ColourParameter> CONTRAST_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(CONTRAST, CONTRAST_DEFAULT, CONTRAST_MIN, CONTRAST_MAX);

    /** The parameter {@link ParamId} for the {@link #GAMMA gamma}. */
    public static final MutableParamId.SimpleMPI<Float, ColourParameter> GAMMA_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(GAMMA, GAMMA_DEFAULT, GAMMA_MIN, GAMMA_MAX);

    /** The parameter {@link ParamId} for the {@link #RGB_RED red}. */
    public static final MutableParamId.SimpleMPI<Float, ColourParameter> RGB_RED_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(RGB_RED, RGB_DEFAULT, RGB_MIN, RGB_MAX);

    /** The parameter {@link ParamId} for the {@link #RGB_GREEN green}. */
    public static final MutableParamId.SimpleMPI<Float, ColourParameter> RGB_GREEN_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(RGB_GREEN, RGB_DEFAULT, RGB_MIN, RGB_MAX);

    /** The parameter {@link ParamId} for the {@link #RGB_BLUE blue}. */
    public static final MutableParamId.SimpleMPI<Float, ColourParameter> RGB_BLUE_PARAMETER = new BoundedStoredValueParamIdImpl.SimpleBSVPII<>(RGB_BLUE, RGB_DEFAULT, RGB_MIN, RGB_MAX);


    /** The {@link ParamSet} with all colour parameters. */
    public static final ParamSet<ColourParameter> COLOUR_PARAMETER_SET = new ParamSetImpl<>(BRIGHTNESS_PARAMETER, CONTRAST_PARAMETER, GAMMA_PARAMETER, RGB_RED_PARAMETER, RGB_GREEN_PARAMETER, RGB_BLUE_PARAMETER);
}
