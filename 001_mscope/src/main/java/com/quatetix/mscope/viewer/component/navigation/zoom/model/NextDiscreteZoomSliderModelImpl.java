package com.quatetix.mscope.viewer.component.navigation.zoom.model;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * Zoom slider model that moves to the next magnification level when the slider is released
 *
 */
class NextDiscreteZoomSliderModelImpl extends AbstractZoomSliderModel {

    /**
     * Sentinel meaning no target is waiting to be applied on release.
     */
    private final static int NO_NEXT_VALUE = Integer.MIN_VALUE;
    private int nextValue = NO_NEXT_VALUE;
    /**
     * The first setValue of a gesture sets this flag, and releasing the slider clears it.
     */
    private boolean dragging = false;

    NextDiscreteZoomSliderModelImpl(ModelNG<NavigationParameter> navigationModel,
                                    ObservableProvider<DisplayedSlideDescription> currentImageModel,
                                    ZoomSliderDescriptor zoomSliderDescriptor) {
        super(navigationModel, currentImageModel, zoomSliderDescriptor);
    }

    /* (non-Javadoc)
     * @see ZoomSliderModel#setValue(int)
     */
    @Override
    public void setValue(int newValue) {
        if (dragging) { // If dragging instantly update like the non-discrete case
            nextValue = NO_NEXT_VALUE;
            setValueInternally(getClosestIndex(newValue));
        } else {
            // On the first call of a gesture, a move of more than SNAP_TO_LAYER_DELTA only records
            // the neighbouring layer as pending. The value itself stays put until release.
            if (Math.abs(newValue - getValue()) > SNAP_TO_LAYER_DELTA) {
                nextValue = getNextIndex(newValue, getValue());
            }
            dragging = true;
        }
    }

    @Override
    public void setValueIsAdjusting(boolean adjusting) {
        // The pending value is applied only on the adjusting true to false transition, before
        // super fires the ADJUSTING events.
        if (getValueIsAdjusting() && !adjusting) {
            dragging = false; // We stopped dragging - indicate that in the variable
            if (nextValue != NO_NEXT_VALUE) { // We were dragging and moved far enough to trigger a change - change it
                setValueInternally(nextValue);
                nextValue = NO_NEXT_VALUE;
            }
        }
        super.setValueIsAdjusting(adjusting);
    }

    /**
     * Find the index of the next layer from oldValue in the direction of newValue.
     *
     * @param newValue requested value
     * @param oldValue current value
     * @return index of the next layer in that direction
     */
    private int getNextIndex(int newValue, int oldValue) {
        List<VirtualMagnificationLevel> layers = CollectionUtil.getItemsAsList(getCurrentImage().getMagnificationLevels());
        int direction = -1; // moving towards higher indices
        if (newValue < oldValue) {
            direction = 1; // moving towards lower indices, so iterate in reverse
            Collections.reverse(layers);
        }
        int idx = oldValue;
        // This gives the nearest neighbour only if the layers come in ascending index order.
        // Example: with layers 0,5,10 and value 5, a target of 9 gives 10 and a target of 1 gives
        // 0.
        for (VirtualMagnificationLevel layer : layers) { // Iterate through the layers, find the first one beyond oldValue in the given direction
            idx = getIndex(layer);
            if (direction * (oldValue - idx) > 0) {
                break;
            }
        }
        // With no layer beyond oldValue this returns the last layer examined; with no layers at
        // all it returns oldValue.
        return idx;
    }
}
