package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

import javax.swing.BoundedRangeModel;

/**
 * Describes the model of a {@link ZoomSlider}.
 */
public interface ZoomSliderModel extends BoundedRangeModel,
        Observable<NoParameterObserver<ZoomSliderModel>> {

    /**
     * @return Label titles used by {@link ZoomSlider}.
     */
    Iterable<Tuple2<Integer, String>> getLabels();
}
