package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.JComponentCompatible;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonSource;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import javax.swing.JComponent;

/**
 * Utility class used to install the zoom tool in a application.
 */
public class ZoomToolInstaller implements JComponentCompatible, ButtonSource, Destroyable {
    /**
     * The zoom tool component is built lazily and built anew after destroy.
     */
    private final ObservableProvider<DisplayedSlideDescription> currentImageModel;
    private final ModelNG<NavigationParameter> navigationModel;
    private final ActionSet<NavigationAction> actionSet;
    private final boolean allowContinuousZoom;
    private ZoomControlTool zoomControlTool;

    /**
     * Creates a {@link ZoomToolInstaller}.
     *
     * @param navigationModel             navigation model
     * @param currentImageModel           currently displayed slide model
     * @param actionSet                   navigation actions
     * @param continuousZoomEnabledProvider when true, continuous zoom is enabled
     */
    public ZoomToolInstaller(ModelNG<NavigationParameter> navigationModel,
                             ObservableProvider<DisplayedSlideDescription> currentImageModel,
                             ActionSet<NavigationAction> actionSet,
                             Provider<Boolean> continuousZoomEnabledProvider) {
        this.navigationModel = navigationModel;
        this.currentImageModel = currentImageModel;
        this.actionSet = actionSet;
        // The provider is read once here, so later changes to it do not affect tools created by
        // this installer.
        this.allowContinuousZoom = continuousZoomEnabledProvider.getValue();
    }

    /**
     * Destroys this.
     */
    @Override
    public void destroy() {
        // Clearing the field lets a later asComponent build a fresh tool, and makes a repeated
        // destroy do nothing.
        if (zoomControlTool != null) {
            zoomControlTool.destroy();
            zoomControlTool = null;
        }
    }

    /**
     * Gets the zoom tool as a component.
     *
     * @return the zoom tool as a component
     */
    @Override
    public JComponent asComponent() {
        // The tool is created on the first call and the same instance is returned until destroy.
        if (zoomControlTool == null) {
            zoomControlTool = new ZoomControlTool(navigationModel, currentImageModel, actionSet, allowContinuousZoom);
        }
        return zoomControlTool;
    }

    /**
     * Adds button to target.
     *
     * @param target the {@link ButtonTarget}
     * @return an uninstaller
     */
    @Override
    public Uninstaller addButtonsTo(ButtonTarget target) {
        // The fit buttons use actions from the action set and do not depend on the zoom tool
        // component. The returned uninstaller covers both buttons.
        return new Uninstaller.Delegator(target.addButton("fitsize", actionSet.getAction(NavigationAction.ZOOM_TO_FIT_SLIDE_ACTION)),
                target.addButton("fitwidth", actionSet.getAction(NavigationAction.ZOOM_TO_FIT_WIDTH_ACTION)));
    }

}
