/*
 * Installs the navigation tool window into a viewer. The constructor creates one window model with
 * a translated title and tooltip, plus an action set bound to that model, and both are reused by
 * every installTool call. installTool builds a view from the zoom, z-level and rotation components
 * and fills it with buttons. It then registers the window, a toolbar toggle button and an F12
 * shortcut with the application context. Every view, provider and uninstaller it creates goes into
 * one DestroyableSupport, which is returned so the caller can undo the whole installation. destroy
 * releases only the shared action set and model.
 */
package com.quatetix.mscope.viewer.component.navigation.tool;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.JComponentCompatible;
import com.quatetix.mscope.commonviewer.common.view.VisibilityStateProvider;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonSource;
import com.quatetix.mscope.commonviewer.common.view.windows.SimpleWindowModel;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomToolInstaller;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Install the zoom tool window, buttons and connected actions in an existing viewer.
 *
 */
public class NavigationToolInstaller implements Destroyable {

  public static final String NAVIGATION_TOOL_BUTTON = "navigationTool";
  /**
   * Passed as both delay and interval to the history buttons, so holding one repeats the history
   * step.
   */
  public static final int REPEAT_INITIAL_DELAY = 500;
  public static final int REPEAT_INTERVAL = 500;
  private final ZoomToolInstaller zoomComponent;
  private final JComponentCompatible zLevelComponent;
  private final JComponentCompatible rotationComponent;
  private final ButtonSource planarNavigationButtonSource;
  private final SimpleWindowModel viewModel;
  private final ActionSetImpl<NavigationToolAction> actionSet;

  public NavigationToolInstaller(
      final ZoomToolInstaller zoomComponent,
      JComponentCompatible zLevelComponent,
      JComponentCompatible rotationComponent,
      ButtonSource planarNavigationButtonSource) {
    this.zoomComponent = zoomComponent;
    this.zLevelComponent = zLevelComponent;
    this.rotationComponent = rotationComponent;
    this.planarNavigationButtonSource = planarNavigationButtonSource;
    this.viewModel =
        new SimpleWindowModel(
            TranslationUtil.getMessage("viewer.views.tools.zoom.control"),
            TranslationUtil.getMessage("viewer.views.tools.zoom.control.tooltip"));
    // The toggle and hide actions act on this same model, so its visibility is the single state
    // that the button, shortcut and window all share.
    this.actionSet = NavigationToolAction.createActionSet(viewModel);
  }

  @Override
  public void destroy() {
    // Releases only the objects made in the constructor; anything installed by installTool must be
    // undone through its returned Uninstaller.
    actionSet.destroy();
    viewModel.destroy();
  }

  public Uninstaller installTool(
      ApplicationContext applicationContext, ActionSet<NavigationAction> navigationActionSet) {
    // ds.d registers objects to destroy and ds.u registers uninstallers, so returning ds undoes
    // everything registered below.
    DestroyableSupport ds = new DestroyableSupport();
    NavigationToolView view =
        ds.d(
            new NavigationToolView(
                zoomComponent.asComponent(),
                zLevelComponent.asComponent(),
                rotationComponent.asComponent()));
    // Sets the initial window visibility from configuration before the window is installed, so the
    // window and the toggle button's state start out in agreement.
    viewModel.setVisible(applicationContext.getBasicConfiguration().isNavigationVisible());
    // Buttons from the planar navigation source and the zoom installer are placed by the view;
    // identifiers it does not treat as directional land on its second toolbar.
    ds.u(planarNavigationButtonSource.addButtonsTo(view));
    ds.u(zoomComponent.addButtonsTo(view));

    ds.u(
        view.addButton(
            "historybackward",
            navigationActionSet.getAction(NavigationAction.HISTORY_BACKWARDS_ACTION),
            REPEAT_INITIAL_DELAY,
            REPEAT_INTERVAL));
    ds.u(
        view.addButton(
            "historyforward",
            navigationActionSet.getAction(NavigationAction.HISTORY_FORWARDS_ACTION),
            REPEAT_INITIAL_DELAY,
            REPEAT_INTERVAL));

    // HIDE_ACTION is handed to the window, so the window can close itself through the same model.
    ds.u(
        applicationContext.installWindow(
            "navigationTool",
            view,
            viewModel,
            actionSet.getAction(NavigationToolAction.HIDE_ACTION)));

    // The VisibilityStateProvider tracks the model so the toolbar button can show whether the
    // window is open; it is destroyed together with ds.
    ds.u(
        applicationContext.addButton(
            NAVIGATION_TOOL_BUTTON,
            actionSet.getAction(NavigationToolAction.TOGGLE_ACTION),
            ds.d(new VisibilityStateProvider(viewModel))));

    // F12 with no modifiers runs the same toggle action as the toolbar button.
    ds.u(
        applicationContext.addKeyboardShortcut(
            KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
            actionSet.getAction(NavigationToolAction.TOGGLE_ACTION)));

    return ds;
  }
}
