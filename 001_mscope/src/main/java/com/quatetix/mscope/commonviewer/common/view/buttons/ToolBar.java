/*
 * Turns each kind of action given to addButton into the matching button type and passes it with
 * its identifier to the two-argument addButton, returning that call's Uninstaller. Plain and
 * toggling actions go to the drop-down instead when isDropDownElement accepts the identifier.
 * Repeating and conditional multi-action buttons are always added as standalone buttons.
 */
package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.Dimension;

public class ToolBar extends AbstractToolBar implements ButtonTarget {

  public ToolBar() {
    // Uses the bordered look and feel with no button order, and through the next constructor a
    // null icon path prefix and button size.
    this(UILookAndFeel.EHP_LOOK_AND_FEEL_BORDERED, null);
  }

  public ToolBar(UILookAndFeel lookAndFeel, String buttonOrder) {
    this(null, null, lookAndFeel, buttonOrder);
  }

  /**
   * Same as the four-argument constructor with a null button order.
   */
  public ToolBar(String iconPathPrefix, Dimension buttonSize, UILookAndFeel lookAndFeel) {
    super(iconPathPrefix, buttonSize, lookAndFeel, null);
  }

  public ToolBar(String iconPathPrefix, Dimension buttonSize, UILookAndFeel lookAndFeel, String buttonOrder) {
    super(iconPathPrefix, buttonSize, lookAndFeel, buttonOrder);
  }

  @Override
  public Uninstaller addButton(String identifier, ActionNGNoParam action) {
    if (isDropDownElement(identifier)) {
      return addDropDownElement(identifier, action);
    }
    return addButton(identifier, new SimpleActionNoParamButton(action));
  }

  @Override
  public Uninstaller addButton(String identifier, ActionNGNoParam action, ObservableProvider<Boolean> toggleStateProvider) {
    if (isDropDownElement(identifier)) {
      return addDropDownElement(identifier, action, toggleStateProvider);
    }
    return addButton(identifier, new TogglingActionButton(action, toggleStateProvider));
  }

  /**
   * The drop-down check is skipped here, so a repeating button is added even for a drop-down
   * identifier.
   */
  @Override
  public Uninstaller addButton(String identifier, ActionNGNoParam action, int delay, int interval) {
    return addButton(identifier, new RepeatingActionNoParamButton(action, delay, interval));
  }

  @Override
  public Uninstaller addButton(String identifier, ConditionalMultiActionButton.ActionProvider actionProvider) {
    return addButton(identifier, ConditionalMultiActionButton.create(actionProvider));
  }
}
