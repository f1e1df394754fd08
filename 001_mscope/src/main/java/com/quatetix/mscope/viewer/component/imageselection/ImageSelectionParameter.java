/*
 * Defines the five parameters stored per slide for image selection and groups them into
 * IMAGE_SELECTION_PARAMETER_SET, which ImageSelectionComponent.CONFIG uses for its media display
 * state data. Each enum constant serves as the key of one parameter id.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;

import java.util.Collections;

public enum ImageSelectionParameter {

    ORDER, ACTIVE, OPACITIES, BRIGHTNESSES, CONTRASTS;

    /**
     * Defaults to an empty list, so a newly created model has an order of size 0. The size check
     * in ImageSelectionComponent therefore resets such a model unless the slide has zero images.
     */
    public static final MutableParamId.SimpleMPI<Iterable<Integer>, ImageSelectionParameter> DISPLAY_ORDER_PARAMETER
        = new StoredValueParamIdImpl.SimpleSVPII<>(ORDER, Collections.<Integer>emptyList());
    public static final IterableParamIdImpl.SimpleIPII<Integer, ImageSelectionParameter> ACTIVE_IMAGES_PARAMETER
        = new IterableParamIdImpl.SimpleIPII<>(ACTIVE);
    /**
     * The three maps share Integer keys. Their values are Double for opacity and contrast and
     * Integer for brightness, matching the Tuple2 parameter types of the corresponding actions.
     */
    public static final MapParamIdImpl.SimpleMPII<Integer, Double, ImageSelectionParameter> IMAGE_OPACITIES_PARAMETER
        = new MapParamIdImpl.SimpleMPII<>(OPACITIES);
    public static final MapParamIdImpl.SimpleMPII<Integer, Integer, ImageSelectionParameter> IMAGE_BRIGHTNESSES_PARAMETER
        = new MapParamIdImpl.SimpleMPII<>(BRIGHTNESSES);
    public static final MapParamIdImpl.SimpleMPII<Integer, Double, ImageSelectionParameter> IMAGE_CONTRASTS_PARAMETER
        = new MapParamIdImpl.SimpleMPII<>(CONTRASTS);

    public static final ParamSet<ImageSelectionParameter> IMAGE_SELECTION_PARAMETER_SET
        = new ParamSetImpl<>(DISPLAY_ORDER_PARAMETER, ACTIVE_IMAGES_PARAMETER, IMAGE_OPACITIES_PARAMETER,
        IMAGE_BRIGHTNESSES_PARAMETER, IMAGE_CONTRASTS_PARAMETER);

}
