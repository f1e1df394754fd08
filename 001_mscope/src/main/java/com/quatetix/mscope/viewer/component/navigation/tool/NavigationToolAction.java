/*
 * Identifies the two actions of the navigation tool window, TOGGLE and HIDE, and builds action
 * sets for them. NO_ACTION_SET pairs each identifier with a dummy action, for use where no window
 * exists. createActionSet binds the same identifiers to visibility actions on a WindowModel. Both
 * sets pass NO_DESTROYABLE, so they own no extra resource.
 */
package com.quatetix.mscope.viewer.component.navigation.tool;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.view.HideHideableAction;
import com.quatetix.mscope.commonviewer.common.view.ToggleHideableVisibilityAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

/**
 * Enumerated identifiers for actions that can be performed using the zoom tool window.
 *
 */
public enum NavigationToolAction {
  TOGGLE,
  HIDE;

  /**
   * Shared identifiers that callers use to look up the matching action in either set.
   */
  public static final EnumActionIdentifierNoParam<NavigationToolAction> TOGGLE_ACTION =
      new EnumActionIdentifierNoParamImpl<>(TOGGLE);
  public static final EnumActionIdentifierNoParam<NavigationToolAction> HIDE_ACTION =
      new EnumActionIdentifierNoParamImpl<>(HIDE);
  /**
   * Built once when the class loads and holds only dummy actions, so it can be shared by every
   * caller.
   */
  public static final ProxyableActionSet<NavigationToolAction> NO_ACTION_SET =
      new ActionSetImpl<>(
          Destroyable.NO_DESTROYABLE,
          new DummyActionNGNoParam<>(TOGGLE_ACTION),
          new DummyActionNGNoParam<>(HIDE_ACTION));

  /**
   * Package-private: only the installer in this package builds the live set, which toggles and
   * hides the window described by windowModel.
   */
  static ActionSetImpl<NavigationToolAction> createActionSet(WindowModel windowModel) {
    return new ActionSetImpl<>(
        Destroyable.NO_DESTROYABLE,
        new ToggleHideableVisibilityAction<>(TOGGLE_ACTION, windowModel),
        new HideHideableAction<>(HIDE_ACTION, windowModel));
  }
}
