/*
 * Builds the combined zoom widget: a vertical zoom slider above a magnification text field, both
 * tied to the navigation model. The constructor creates the slider descriptor and slider model,
 * looks up the two zoom actions, and then builds the children on the Swing event thread. The
 * slider drives the magnification-index action and the text field drives the magnification action.
 * destroy, also on the event thread, tears down the text field, the slider and the model in that
 * order, and leaves the component empty with zero preferred size.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.zoom.model.ZoomSliderModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

class ZoomControlTool extends JComponent implements Destroyable {
    /**
     * Shared by the slider model and the slider, so both convert between slider positions and
     * relative magnification in the same way.
     */
    private final ZoomSliderDescriptor zoomSliderDescriptor;
    private final ManageableZoomSliderModel zoomSliderModel;
    private final ModelNG<NavigationParameter> navigationModel;
    private final ActionNGWithParam<Double> zoomToMagnificationIndexAction;
    private final ActionNGWithParam<Double> zoomToMagnificationAction;
    /**
     * Null until initScene has run and again after destroy; getPreferredSize relies on this.
     */
    private ZoomSlider zoomSlider;
    private ZoomTextField zoomTextField;

    ZoomControlTool(final ModelNG<NavigationParameter> navigationModel,
                    final ObservableProvider<DisplayedSlideDescription> currentImageModel,
                    final ActionSet<NavigationAction> actionSet,
                    boolean allowContinuousZoom) {
        this.navigationModel = navigationModel;
        // With continuous zoom the default descriptor reserves ten extra ticks for zooms above 1x;
        // without it, none.
        zoomSliderDescriptor = new ZoomSliderDescriptorImpl(allowContinuousZoom);
        // The model gets the same descriptor and continuous-zoom flag as the slider, plus the
        // current OS.
        zoomSliderModel = ZoomSliderModelFactory.createZoomSliderModel(navigationModel, currentImageModel, zoomSliderDescriptor, allowContinuousZoom, OS.getCurrentOS());
        zoomToMagnificationIndexAction = actionSet.getAction(NavigationAction.ZOOM_TO_MAGNIFICATION_INDEX_ACTION);
        zoomToMagnificationAction = actionSet.getAction(NavigationAction.ZOOM_TO_MAGNIFICATION_ACTION);
        initScene();
    }

    /**
     * Destroys this.
     */
    @Override
    public void destroy() {
        SwingUtils.doOnSwingEventThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Each child is cleared from its field before it is destroyed, so
                        // getPreferredSize already reports 0x0 and a repeated destroy skips the
                        // children.
                        final Destroyable oldZoomTextField = zoomTextField;
                        zoomTextField = null;
                        if (oldZoomTextField != null) {
                            oldZoomTextField.destroy();
                        }

                        final Destroyable oldZoomSlider = zoomSlider;
                        zoomSlider = null;
                        if (oldZoomSlider != null) {
                            oldZoomSlider.destroy();
                        }

                        // The model is destroyed only after the slider has removed its listeners
                        // from it; removeAll then detaches both children from this container.
                        zoomSliderModel.destroy();
                        removeAll();
                    }

                }
        );
    }

    /**
     * Init scene.
     */
    private void initScene() {
        SwingUtils.initOnSwingEventThread(
                new Runnable() {
                    @Override
                    public void run() {
                        setOpaque(false);
                        setLayout(new BorderLayout());

                        // add zoom slider
                        zoomSlider = new ZoomSlider(zoomSliderModel, zoomSliderDescriptor, zoomToMagnificationIndexAction);
                        add(zoomSlider, BorderLayout.CENTER);

                        // add zoom text field
                        zoomTextField = new ZoomTextField(zoomToMagnificationAction, navigationModel);
                        add(zoomTextField, BorderLayout.SOUTH);
                    }
                }
        );
    }

    /**
     * {@inheritDoc}
     * The zoom tool takes no room while its slider is not present.
     */
    @Override
    public Dimension getPreferredSize() {
        if (zoomSlider == null) {
            return new Dimension(0, 0);
        } else {
            return super.getPreferredSize();
        }
    }

}
