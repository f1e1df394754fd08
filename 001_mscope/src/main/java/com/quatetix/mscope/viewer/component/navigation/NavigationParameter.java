/*
 * Names the navigation model's parameters and defines a typed stored-value id with a default for
 * each one. NAVIGATION_PARAMETER_SET gathers all eight, and NavigationModel is built from it. The
 * navigated flag and the three INITIAL_* ids are package-private. Layer, center, rotation and
 * viewport ids are public.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

public enum NavigationParameter {
    NAVIGATED,
    INITIAL_RMI,
    INITIAL_ZLEVEL_INDEX,
    INITIAL_CENTER,
    VIRTUAL_LAYER,
    CENTER,
    ROTATION,
    VIEWPORT;

    /**
     * Defaults of the two initial-value ids, used when no initial magnification index or z-level
     * index has been written.
     */
    public static final Double NO_INITIAL_RMI = 0.0;
    public static final Integer NO_INITIAL_ZLEVEL_INDEX = -1;
    public static final RelativeLocation CENTER_LOCATION = new RelativeLocation(0.5, 0.5);
    /**
     * The middle of the layer in relative coordinates. The constrainer falls back to it when the
     * whole rotated layer fits the viewport.
     */
    public static final RelativeLocation DEFAULT_CENTER = CENTER_LOCATION;
    public static final PixelDimension DEFAULT_VIEWPORT = new PixelDimension();
    public static final Rotation DEFAULT_ROTATION = Rotation.NO_ROTATION;


    /**
     * Starts false. NavigationModel's recording accessor sets it true on the first change it
     * counts as navigation.
     */
    static final MutableParamId.SimpleMPI<Boolean, NavigationParameter> NAVIGATED_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, NavigationParameter>(NavigationParameter.NAVIGATED, false);
    static final MutableParamId.SimpleMPI<Double, NavigationParameter> INITIAL_RMI_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Double, NavigationParameter>(NavigationParameter.INITIAL_RMI, NO_INITIAL_RMI);
    static final MutableParamId.SimpleMPI<RelativeLocation, NavigationParameter> INITIAL_CENTER_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<RelativeLocation, NavigationParameter>(NavigationParameter.INITIAL_CENTER, DEFAULT_CENTER);
    static final MutableParamId.SimpleMPI<Integer, NavigationParameter> INITIAL_ZLEVEL_INDEX_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Integer, NavigationParameter>(NavigationParameter.INITIAL_ZLEVEL_INDEX, NO_INITIAL_ZLEVEL_INDEX);
    /**
     * The empty default layer is what NavigationModel treats as no layer loaded, both for the
     * navigated flag and for deferring initial values.
     */
    public static final MutableParamId.SimpleMPI<VirtualLayer, NavigationParameter> NAVIGATION_VIRTUAL_LAYER_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<VirtualLayer, NavigationParameter>(NavigationParameter.VIRTUAL_LAYER, VirtualImageBuilder.EMPTY_DEFAULT_LAYER);
    public static final MutableParamId.SimpleMPI<RelativeLocation, NavigationParameter> NAVIGATION_CENTER_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<RelativeLocation, NavigationParameter>(NavigationParameter.CENTER, DEFAULT_CENTER);
    public static final MutableParamId.SimpleMPI<Rotation, NavigationParameter> NAVIGATION_ROTATION_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Rotation, NavigationParameter>(NavigationParameter.ROTATION, DEFAULT_ROTATION);
    public static final MutableParamId.SimpleMPI<PixelDimension, NavigationParameter> NAVIGATION_VIEWPORT_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<PixelDimension, NavigationParameter>(NavigationParameter.VIEWPORT, DEFAULT_VIEWPORT);

    /**
     * Lists all eight ids. NavigationModel passes this set to its superclass and looks each id up
     * in it.
     */
    public static final ParamSet<NavigationParameter> NAVIGATION_PARAMETER_SET = new ParamSetImpl<NavigationParameter>(NAVIGATED_PARAMETER, INITIAL_RMI_PARAMETER, INITIAL_ZLEVEL_INDEX_PARAMETER, INITIAL_CENTER_PARAMETER, NAVIGATION_VIRTUAL_LAYER_PARAMETER, NAVIGATION_CENTER_PARAMETER, NAVIGATION_ROTATION_PARAMETER, NAVIGATION_VIEWPORT_PARAMETER);
}
