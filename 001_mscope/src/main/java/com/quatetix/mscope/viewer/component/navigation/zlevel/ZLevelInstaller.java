/*
 * Wires the z-level control into a host view. The view model is built from the navigation model
 * and the slide provider at construction. The Swing tool is created lazily on the first
 * asComponent call and is bound to the action set's z-level action.
 */
package com.quatetix.mscope.viewer.component.navigation.zlevel;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.JComponentCompatible;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import javax.swing.JComponent;

public class ZLevelInstaller implements JComponentCompatible, Destroyable {

    private final ObservableProvider<DisplayedSlideDescription> currentImageModel;
    private final ActionSet<NavigationAction> actionSet;
    private final ZLevelControlViewModel viewModel;
    private ZLevelControlTool zLevelControlTool;

    public ZLevelInstaller(ModelNG<NavigationParameter> navigationModel,
                           ObservableProvider<DisplayedSlideDescription> currentImageModel,
                           ActionSet<NavigationAction> actionSet) {

        this.currentImageModel = currentImageModel;
        this.actionSet = actionSet;
        viewModel = new ZLevelControlViewModelImpl(navigationModel, currentImageModel);
    }

    @Override
    public void destroy() {
        // Only the tool is destroyed and dropped; a later asComponent call builds a new tool on
        // the same view model.
        if (zLevelControlTool != null) {
            zLevelControlTool.destroy();
            zLevelControlTool = null;
        }
    }

    @Override
    public JComponent asComponent() {
        // Later calls return this same instance until destroy clears it.
        if (zLevelControlTool == null) {
            zLevelControlTool = new ZLevelControlTool(viewModel, actionSet.getAction(NavigationAction.Z_LEVEL_ACTION));
        }
        return zLevelControlTool;
    }

    public boolean hasMultipleZLevels() {
        // Reads the image directly rather than going through the view model's level count.
        ClientVirtualImage image = currentImageModel.getValue().getVirtualImage();
        return image.hasMultipleZLevels();
    }

}
