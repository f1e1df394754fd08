/*
 * Builds the view-image action from a media selection model and exposes it by name, alongside a
 * switch-media action that the caller supplies.
 */
package com.quatetix.mscope.viewer.component.actions;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.viewer.actions.ViewImageAction;

import java.util.HashMap;
import java.util.Map;

public class ViewImageComponentImpl implements ViewImageComponent
{
  /**
   * Only the key viewimageAction is registered, so any other name, including null, makes getAction
   * return null.
   */
  private Map<String, ActionNoParam> actions = new HashMap<String, ActionNoParam>();
  private ViewImageAction viewImageAction;
  private ActionNGWithParam<Media> switchMediaAction;

  public ViewImageComponentImpl(
      MediaSelectionModel selectionModel, ActionNGWithParam<Media> switchMediaAction)
  {
    viewImageAction = new ViewImageAction(selectionModel, this);
    // Stored as given, with no null check, and returned unchanged by getSwitchMediaAction.
    this.switchMediaAction = switchMediaAction;

    actions.put("viewimageAction", viewImageAction);
  }

  @Override
  public ActionNoParam getAction(String name)
  {
    return actions.get(name);
  }

  @Override
  public ActionNGWithParam<Media> getSwitchMediaAction()
  {
    return switchMediaAction;
  }

  public void destroy()
  {

  }
}
