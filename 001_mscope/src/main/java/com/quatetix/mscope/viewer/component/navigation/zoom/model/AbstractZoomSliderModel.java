/*
 * Keeps a Swing slider model's range and value in step with the current slide image's
 * magnification levels and the navigation model's current layer, and leaves the mapping of a
 * requested value to a stored value to subclasses through setValue. Two observers feed it: a new
 * image recomputes the range, notifies ZoomSliderModel observers, fires RESET and re-derives the
 * value, while a layer change in the navigation model only re-derives the value. Both updates are
 * deferred through SwingUtils.doOnSwingEventThread. Value changes reach ChangeListeners as
 * ZoomSliderChangeEvents tagged by where the change came from.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ManageableZoomSliderModel;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderChangeEvent;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderDescriptor;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderModel;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The model for the slider in the zoom slider component
 *
 */
abstract class AbstractZoomSliderModel implements ManageableZoomSliderModel, Destroyable {
    /**
     * Distance in slider ticks within which a value snaps to a magnification layer.
     */
    public static final int SNAP_TO_LAYER_DELTA = 2;

    /**
     * Observers here are told only when the range changes because a new image was shown, not on
     * value changes, which go to changeListeners instead.
     */
    private final NoParameterObservableSupportImpl<ZoomSliderModel> observableSupport = new NoParameterObservableSupportImpl<>();
    private final List<ChangeListener> changeListeners = new LinkedList<>();
    private final ModelNG<NavigationParameter> navigationModel;
    private final ObservableProvider<DisplayedSlideDescription> currentImageModel;
    private final ZoomSliderDescriptor zoomSliderDescriptor;
    private int minimum;
    private int maximum;
    private int value;
    private boolean isValueAdjusting;

    /**
     * The observer fields are initialised before this body runs, so registering them here is
     * valid. Range is set before value because the value is limited to minimum..maximum.
     */
    protected AbstractZoomSliderModel(ModelNG<NavigationParameter> navigationModel, ObservableProvider<DisplayedSlideDescription> currentImageModel, ZoomSliderDescriptor zoomSliderDescriptor) {
        this.navigationModel = navigationModel;
        this.currentImageModel = currentImageModel;
        this.zoomSliderDescriptor = zoomSliderDescriptor;
        navigationModel.addObserver(navigationObserver);
        currentImageModel.addObserver(mediaDescriptionObserver);
        resetMinMaxValues();
        resetValueInternally();
    }

    @Override
    public void destroy() {
        // Observers are removed from both models so they no longer hold this instance, and the
        // fields are nulled, so destroy must be called at most once.
        changeListeners.clear();
        currentImageModel.removeObserver(mediaDescriptionObserver);
        mediaDescriptionObserver = null;
        navigationModel.removeObserver(navigationObserver);
        navigationObserver = null;
    }

    private void resetMinMaxValues() {
        // The range spans the slider ticks of the bottom and top magnification levels, widened by
        // the descriptor's extra ticks at each end.
        minimum = getIndex(currentImageModel.getValue().getVirtualImage().getBottomMagnificationLevel()) - zoomSliderDescriptor.getAdditionalTopTicks();
        maximum = getIndex(currentImageModel.getValue().getVirtualImage().getTopMagnificationLevel()) + zoomSliderDescriptor.getAdditionalBottomTicks();
    }

    /* (non-Javadoc)
     * @see ZoomSliderModel#getLabels()
     */
    @Override
    public Iterable<Tuple2<Integer, String>> getLabels() {
        ClientVirtualImage virtualImage = currentImageModel.getValue().getVirtualImage();
        // Levels that map to the same tick keep only the first label met, and the LinkedHashMap
        // keeps the levels' iteration order.
        Map<Integer, Tuple2<Integer, String>> labels = new LinkedHashMap<>(virtualImage.getMagnificationLevelCount());
        for (MagnificationLevel magLevel : virtualImage.getMagnificationLevels()) {
            Integer idx = getIndex(magLevel);
            if (!labels.containsKey(idx)) {
                labels.put(idx, new Tuple2<>(idx, magLevel.getFormattedMagnification()));
            }
        }
        return labels.values();
    }

    @Override
    public int getMinimum() {
        return minimum;
    }

    @Override
    public int getMaximum() {
        return maximum;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Get the closest layer to the new value
     *
     * @param newValue new value
     * @return value index of closest layer
     */
    protected int getClosestIndex(int newValue) {
        // The tick is converted to a relative magnification index, the nearest level is chosen,
        // and that level is mapped back to a tick, so the result is always a level's tick.
        return getIndex(VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(zoomSliderDescriptor.getRelativeMagnificationIndex(newValue), SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, currentImageModel.getValue().getVirtualImage()));
    }

    /**
     * Set the value updating change listeners if needed
     *
     * @param newValue new value
     */
    public void setValueInternally(int newValue) {
        // Value changes that come from the slider are tagged DOWNWARD_CHANGE.
        _setValueInternally(newValue, ZoomSliderChangeEvent.EventType.DOWNWARD_CHANGE);
    }

    /**
     * Reset the value updating change listeners if needed
     */
    private void resetValueInternally() {
        // Re-derives the value from the navigation model's current layer and tags it
        // UPWARD_CHANGE, so listeners can tell it apart from slider-driven changes.
        _setValueInternally(getIndex(navigationModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getMagnificationLevel()), ZoomSliderChangeEvent.EventType.UPWARD_CHANGE);
    }

    /**
     * Set the value updating change listeners if needed
     *
     * @param newValue    new value
     * @param changeEventType  type of event: upward or downward
     */
    public void _setValueInternally(int newValue, ZoomSliderChangeEvent.EventType changeEventType) {
        // Requests outside the range are limited to it; for example, with range 0..10 a request of
        // 14 is stored as 10.
        int constrainedValue = MathUtils.constrain(newValue, minimum, maximum);
        // Repeated or unchanged values fire nothing, which also means the initial value 0 fires no
        // event if the layer's tick is 0.
        if (value != constrainedValue) {
            value = constrainedValue;
            fireStateChanged(changeEventType);
        }
    }

    @Override
    public void setValueIsAdjusting(boolean adjusting) {
        // Only a real change in the flag fires events.
        if (isValueAdjusting != adjusting) {
            isValueAdjusting = adjusting;
            fireStateChanged(ZoomSliderChangeEvent.EventType.ADJUSTING);
            // When adjusting ends, listeners get a second ADJUSTING event through the Swing event
            // thread in addition to the direct one.
            if (!isValueAdjusting) { // Notify once more on the Swing event thread
                SwingUtils.doOnSwingEventThread(new Runnable() {
                    @Override
                    public void run() {
                        fireStateChanged(ZoomSliderChangeEvent.EventType.ADJUSTING);
                    }
                });
            }
        }
    }

    @Override
    public boolean getValueIsAdjusting() {
        return isValueAdjusting;
    }

    @Override
    public void addChangeListener(ChangeListener x) {
        changeListeners.add(x);
    }

    @Override
    public void removeChangeListener(ChangeListener x) {
        changeListeners.remove(x);
    }

    @Override
    public void addObserver(NoParameterObserver<ZoomSliderModel> observer) {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(NoParameterObserver<ZoomSliderModel> observer) {
        observableSupport.removeObserver(observer);
    }

    protected void fireStateChanged(ZoomSliderChangeEvent.EventType changeEventType) {
        ChangeEvent event = new ZoomSliderChangeEvent(changeEventType, this);
        for (ChangeListener changeListener : changeListeners) {
            changeListener.stateChanged(event);
        }
    }

    @Override
    public int getExtent() {
        // Zoom has no visible extent, so it is reported as 0 and setExtent ignores changes.
        return 0;
    }

    @Override
    public void setExtent(int newExtent) {
        // do nothing;
    }

    @Override
    public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
        // Extent, min and max are ignored because the range comes only from the image. Adjusting
        // is applied before value so that subclasses whose setValue depends on the drag state see
        // the new state.
        setValueIsAdjusting(adjusting);
        setValue(value);
    }

    /**
     * The range is derived from the image's levels, so outside attempts to set it are dropped.
     */
    @Override
    public void setMinimum(int newMinimum) {
        // do nothing
    }

    @Override
    public void setMaximum(int newMaximum) {
        // do nothing
    }

    protected int getIndex(MagnificationLevel magnificationLevel) {
        return zoomSliderDescriptor.getIndex(magnificationLevel.getRelativeMagnificationIndex());
    }

    protected ClientVirtualImage getCurrentImage() {
        return currentImageModel.getValue().getVirtualImage();
    }

    private ModelNGObserver<NavigationParameter> navigationObserver = new ModelNGObserver<NavigationParameter>() {
        @Override
        public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
            // Other navigation changes such as panning leave the slider untouched.
            if (update.isParamAffected(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER)) {
                SwingUtils.doOnSwingEventThread(new Runnable() {
                    @Override
                    public void run() {
                        resetValueInternally();
                    }
                });
            }
        }
    };

    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {
        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            SwingUtils.doOnSwingEventThread(new Runnable() {
                @Override
                public void run() {
                    // The new range must be in place before observers and RESET listeners run, and
                    // before the value is re-derived and limited to it.
                    resetMinMaxValues();
                    observableSupport.notifyObservers(AbstractZoomSliderModel.this);
                    fireStateChanged(ZoomSliderChangeEvent.EventType.RESET);
                    resetValueInternally();
                }
            });
        }
    };
}
