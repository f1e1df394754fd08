package com.quatetix.mscope.viewer.component.navigation.zoom.model;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderDescriptor;

/**
 * Zoom slider model for continuous scrolling.
 *
 */
class ContinuousZoomSliderModelImpl extends AbstractZoomSliderModel {

    ContinuousZoomSliderModelImpl(ModelNG<NavigationParameter> navigationModel,
                                  ObservableProvider<DisplayedSlideDescription> currentImageModel,
                                  ZoomSliderDescriptor zoomSliderDescriptor) {
        super(navigationModel, currentImageModel, zoomSliderDescriptor);
    }

    /* (non-Javadoc)
     * @see ZoomSliderModel#setValue(int)
     */
    @Override
    public void setValue(int newValue) {
        // A move of at most SNAP_TO_LAYER_DELTA ticks is applied as is; a larger jump snaps to a
        // layer within that distance. Example: with value 10 and a layer at 20, a new value of 19
        // becomes 20, and 12 stays 12.
        int delta = SNAP_TO_LAYER_DELTA;
        setValueInternally(Math.abs(newValue - getValue()) > delta ?
                getIndexWithinDelta(newValue, delta) :
                newValue);
    }

    /**
     * @param index index value
     * @param delta Threshold distance from a layer's value to be set to that layer
     * @return Index of the first layer within delta of index, otherwise index itself
     */
    private int getIndexWithinDelta(int index, int delta) {
        // The first layer in iteration order wins when several are within delta. If no layer is
        // close enough, the index is returned unchanged and is still clamped later.
        for (MagnificationLevel magLevel : getCurrentImage().getMagnificationLevels()) {
            int idx = getIndex(magLevel);
            if (Math.abs(idx - index) <= delta) {
                return idx;
            }
        }
        return index;
    }
}
