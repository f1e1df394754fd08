/*
 * Lazily builds a panel holding a two-button toolbar and a label, and keeps the label in step with
 * the navigation model's rotation. asComponent creates the widgets and subscribes the observer.
 * Each model update is handed to the Swing event thread, where updateLabel reads the rotation
 * again. destroy unsubscribes and drops all three widgets together.
 */
package com.quatetix.mscope.viewer.component.navigation.rotation;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.JComponentCompatible;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.tool.NavigationToolInstaller;
import com.quatetix.mscope.viewer.component.navigation.tool.NavigationToolView;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The rotation row of the navigation tool: buttons that turn the image one degree left or right
 * (ROTATION_DECR, ROTATION_INCR), repeating while held, and the current rotation in degrees. Like the zoom and z level
 * installers, the component is built on the first asComponent() call.
 */
public class RotationInstaller implements JComponentCompatible, Destroyable {

    private final ModelNG<NavigationParameter> navigationModel;
    private final ActionSet<NavigationAction> actionSet;
    /**
     * Null until the first asComponent call and again after destroy; both methods use it as the
     * built flag.
     */
    private JPanel panel;
    private ToolBar toolBar;
    private JLabel rotationLabel;

    private final SingleParameterObserver<ModelNG<NavigationParameter>, ModelUpdate<NavigationParameter>> modelObserver =
            new SingleParameterObserver<ModelNG<NavigationParameter>, ModelUpdate<NavigationParameter>>() {
                @Override
                public void observableUpdate(ModelNG<NavigationParameter> observable, ModelUpdate<NavigationParameter> parameter) {
                    // The update parameter is ignored: the task reads the rotation again when it
                    // runs, so any model update refreshes the label.
                    SwingUtils.doOnSwingEventThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLabel();
                        }
                    });
                }
            };

    public RotationInstaller(ModelNG<NavigationParameter> navigationModel, ActionSet<NavigationAction> actionSet) {
        this.navigationModel = navigationModel;
        this.actionSet = actionSet;
    }

    @Override
    public void destroy() {
        // Does nothing before the first asComponent call or on a second destroy.
        if (panel != null) {
            navigationModel.removeObserver(modelObserver);
            toolBar.destroy();
            panel.removeAll();
            panel = null;
            toolBar = null;
            rotationLabel = null;
        }
    }

    @Override
    public JComponent asComponent() {
        // Repeated calls return the same panel. After destroy, a new panel, toolbar and
        // subscription are created.
        if (panel == null) {
            toolBar = new ToolBar(NavigationToolView.ICON_RESOURCE_PREFIX,
                    new Dimension(NavigationToolView.ICON_SIZE, NavigationToolView.ICON_SIZE), UILookAndFeel.EHP_LOOK_AND_FEEL);
            toolBar.setOpaque(false);
            // Each step turns one degree, so the buttons repeat while held, like the tool's history
            // buttons.
            toolBar.addButton("rotation_decr", actionSet.getAction(NavigationAction.ROTATION_DECR_ACTION),
                    NavigationToolInstaller.REPEAT_INITIAL_DELAY, NavigationToolInstaller.REPEAT_INTERVAL);
            toolBar.addButton("rotation_incr", actionSet.getAction(NavigationAction.ROTATION_INCR_ACTION),
                    NavigationToolInstaller.REPEAT_INITIAL_DELAY, NavigationToolInstaller.REPEAT_INTERVAL);
            rotationLabel = new JLabel();
            panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
            panel.add(toolBar);
            panel.add(rotationLabel);
            // Fills the label before subscribing, so the panel shows the current rotation even if
            // no update follows.
            updateLabel();
            navigationModel.addObserver(modelObserver);
        }
        return panel;
    }

    private void updateLabel() {
        // Copied to a local because destroy can clear the field before a queued task runs. A null
        // label means the component is gone, and the refresh is skipped.
        final JLabel label = rotationLabel;
        if (label != null) {
            final Rotation rotation = navigationModel.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER);
            // Shows toFullDegrees() directly followed by Rotation.DEGREE_SYMBOL.
            label.setText(rotation.toFullDegrees() + Rotation.DEGREE_SYMBOL);
        }
    }
}
