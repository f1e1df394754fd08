/*
 * Swing panel that lays out the navigation tool: two toolbars at the top, with the zoom, z-level
 * and rotation controls below them. Layout and opacity are set on the Swing event thread. Each
 * addButton variant sends identifiers "north", "west", "south" and "east" to the first toolbar and
 * every other identifier to the second, returning that toolbar's Uninstaller. destroy clears the
 * panel and nulls both toolbar fields before destroying them, so buttons added afterwards get
 * NO_UNINSTALLER.
 */
package com.quatetix.mscope.viewer.component.navigation.tool;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.commonviewer.common.view.buttons.ConditionalMultiActionButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * UI component to show the zoom controls.
 *
 */
public class NavigationToolView extends JPanel implements ButtonTarget, Destroyable {

  public static final String ICON_RESOURCE_PREFIX = "viewer.icon.button.navtool";

  public static final int ICON_SIZE = 16;
  private final JComponent zoomControl;
  private final JComponent zLevelControl;
  private final JComponent rotationControl;
  /**
   * Not final because destroy sets these to null; each reader copies the field to a local and
   * checks it for null.
   */
  private ToolBar toolbar1;
  private ToolBar toolbar2;

  public NavigationToolView(
      JComponent zoomControl, JComponent zLevelControl, JComponent rotationControl) {
    this.zoomControl = zoomControl;
    this.zLevelControl = zLevelControl;
    this.rotationControl = rotationControl;
    this.toolbar1 =
        new ToolBar(
            ICON_RESOURCE_PREFIX, new Dimension(ICON_SIZE, ICON_SIZE), UILookAndFeel.EHP_LOOK_AND_FEEL);
    this.toolbar2 =
        new ToolBar(
            ICON_RESOURCE_PREFIX, new Dimension(ICON_SIZE, ICON_SIZE), UILookAndFeel.EHP_LOOK_AND_FEEL);
    initScene();
  }

  @Override
  public void destroy() {
    // Clearing the layout and children detaches the toolbars and controls before the toolbars are
    // destroyed.
    setLayout(null);
    removeAll();
    // The field is nulled before destroy is called, so a concurrent addButton or layout pass sees
    // null rather than a destroyed toolbar.
    ToolBar _toolbar1 = toolbar1;
    toolbar1 = null;
    if (_toolbar1 != null) _toolbar1.destroy();

    ToolBar _toolbar2 = toolbar2;
    toolbar2 = null;
    if (_toolbar2 != null) _toolbar2.destroy();
  }

  private void initScene() {

    // All component mutation happens on the Swing event thread, because the constructor may be
    // called from another thread.
    SwingUtils.initOnSwingEventThread(
        new Runnable() {
          @Override
          public void run() {
            NavigationToolView.this.setLayout(new GridBagLayout());
            NavigationToolView.this.setOpaque(false);
            NavigationToolView.this.zoomControl.setOpaque(false);
            NavigationToolView.this.zLevelControl.setOpaque(false);
            NavigationToolView.this.rotationControl.setOpaque(false);
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            // A local copy guards against destroy nulling the field between the check and its use.
            final ToolBar _toolbar1 = toolbar1;
            if (_toolbar1 != null) {
              _toolbar1.setOpaque(false);
              NavigationToolView.this.add(_toolbar1, c);
            }
            final ToolBar _toolbar2 = toolbar2;
            if (_toolbar2 != null) {
              c.gridy++;
              _toolbar2.setOpaque(false);
              NavigationToolView.this.add(_toolbar2, c);
            }
            // Trace of the grid: toolbar1 at row 0, toolbar2 at row 1, zoom at row 2 column 0,
            // z-level at row 2 column 1, and rotation at row 3 column 0; without a second toolbar
            // the controls shift up one row.
            c.gridy++;
            // Zoom and z-level both get weight 0.5, so extra horizontal space is split evenly
            // between them.
            c.weightx = 0.5;
            NavigationToolView.this.add(zoomControl, c);
            c.gridx++;
            NavigationToolView.this.add(zLevelControl, c);
            c.gridx = 0;
            c.gridy++;
            // Rotation uses horizontal fill and weight 1.0, so it stretches across the width of
            // its cell.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            NavigationToolView.this.add(rotationControl, c);
          }
        });
  }

  @Override
  public void updateUI() {
    // Skipping the look-and-feel update in a headless environment lets the view be built where no
    // display is available.
    if (!SwingUtils.isHeadless()) super.updateUI();
  }

  @Override
  public Uninstaller addButton(String identifier, ActionNGNoParam action) {
    // After destroy both fields are null, so the call falls through to NO_UNINSTALLER and nothing
    // is added.
    ToolBar toolbar = isFirstToolbar(identifier) ? toolbar1 : toolbar2;
    if (toolbar != null) return toolbar.addButton(identifier, action);
    else return Uninstaller.NO_UNINSTALLER;
  }

  @Override
  public Uninstaller addButton(
      String identifier, ActionNGNoParam action, ObservableProvider<Boolean> toggleStateProvider) {
    ToolBar toolbar = isFirstToolbar(identifier) ? toolbar1 : toolbar2;
    if (toolbar != null) return toolbar.addButton(identifier, action, toggleStateProvider);
    else return Uninstaller.NO_UNINSTALLER;
  }

  @Override
  public Uninstaller addButton(
      String identifier, ActionNGNoParam action, int delay, int interval) {
    ToolBar toolbar = isFirstToolbar(identifier) ? toolbar1 : toolbar2;
    if (toolbar != null) return toolbar.addButton(identifier, action, delay, interval);
    else return Uninstaller.NO_UNINSTALLER;
  }

  @Override
  public Uninstaller addButton(
          String identifier, ConditionalMultiActionButton.ActionProvider actionProvider) {
    ToolBar toolbar = isFirstToolbar(identifier) ? toolbar1 : toolbar2;
    if (toolbar != null) return toolbar.addButton(identifier, actionProvider);
    else return Uninstaller.NO_UNINSTALLER;
  }

  /**
   * Exact, case-sensitive match on the four direction names; any other identifier, including null,
   * selects the second toolbar.
   */
  private boolean isFirstToolbar(String identifier) {
    return "north".equals(identifier)
        || "west".equals(identifier)
        || "south".equals(identifier)
        || "east".equals(identifier);
  }
}
