package com.quatetix.mscope.viewer.component.actions;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.actions.ActionComponent;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * Actions related to viewing the image.
 */
public interface ViewImageComponent extends ActionComponent
{
  /**
   * Implementations should accept the following action names:
   * <ul>
   *   <li>viewimageAction -> ViewImageAction</li>
   * </ul>
   * @return Action with the given name, or null if one with that name does not exist.
   */
  public ActionNoParam getAction(String actionName);

  /**
   * @return Action that switches the media.
   */
  public ActionNGWithParam<Media> getSwitchMediaAction();
}
