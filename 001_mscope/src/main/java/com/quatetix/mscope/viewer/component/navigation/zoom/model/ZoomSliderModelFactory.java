package com.quatetix.mscope.viewer.component.navigation.zoom.model;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.ManageableZoomSliderModel;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomSliderDescriptor;

/**
 * Factory to construct a new ZoomSliderModel
 *
 */
public class ZoomSliderModelFactory {

    /**
     * Create the model for the zoom slider. The zoom slider model is
     * responsible for maintaining the state of the zoom slider.
     * @param navigationModel    navigation model
     * @param currentImageModel  current image model
     * @param zoomSliderDescriptor  descriptor for the zoom slider
     * @param allowContinuousZoom true to allow continuous zoom, false for discrete level zoom
     * @param currentOS current OS, used to decide discrete zoom or next zoom behavior
     *
     * @return the zoom slider model
     */
    public static ManageableZoomSliderModel createZoomSliderModel(ModelNG<NavigationParameter> navigationModel,
                                                                  ObservableProvider<DisplayedSlideDescription> currentImageModel,
                                                                  ZoomSliderDescriptor zoomSliderDescriptor,
                                                                  boolean allowContinuousZoom,
                                                                  OS currentOS) {
        // Continuous zoom takes precedence over the OS. Otherwise macOS snaps to the closest layer
        // on every move. Other systems step one layer towards a click on release, and snap while
        // dragging. Each model registers observers on both given models at construction; destroy
        // unregisters them.
        if (allowContinuousZoom) {
            return new ContinuousZoomSliderModelImpl(navigationModel, currentImageModel, zoomSliderDescriptor);
        } else if (currentOS == OS.MACOS) {
            return new DiscreteZoomSliderModelImpl(navigationModel, currentImageModel, zoomSliderDescriptor);
        } else {
            return new NextDiscreteZoomSliderModelImpl(navigationModel, currentImageModel, zoomSliderDescriptor);
        }
    }
}
