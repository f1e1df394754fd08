/*
 * Slider model that stores only magnification-level ticks: any requested value is replaced by the
 * tick of the level nearest to it, so the thumb always rests on a layer.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom.model;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderDescriptor;

/**
 * Zoom slider model that snaps to the closest magnification level
 *
 */
class DiscreteZoomSliderModelImpl extends AbstractZoomSliderModel {

    DiscreteZoomSliderModelImpl(ModelNG<NavigationParameter> navigationModel,
                                ObservableProvider<DisplayedSlideDescription> currentImageModel,
                                ZoomSliderDescriptor zoomSliderDescriptor) {
        super(navigationModel, currentImageModel, zoomSliderDescriptor);
    }

    /* (non-Javadoc)
     * @see ZoomSliderModel#setValue(int)
     */
    @Override
    public void setValue(int newValue) {
        // For example, if levels sit at ticks 0, 5 and 10, a request of 7 becomes 5 and a request
        // of 8 becomes 10; unchanged results fire no event.
        setValueInternally(getClosestIndex(newValue));
    }
}
