package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;

/**
 * Enumeration of media set actions.
 */
public enum MediaSetAction {
  /** Load media set action. */
  LOAD,
  /** Refresh media set action. */
  REFRESH;

  /** A {@link EnumActionIdentifierWithParam} for the load media set action. */
  public static final EnumActionIdentifierWithParam<MediaSetReference, MediaSetAction>
      LOAD_MEDIASET_ACTION =
      new EnumActionIdentifierWithParamImpl<MediaSetReference, MediaSetAction>(LOAD);

  /** A {@link EnumActionIdentifierNoParam} for the refresh media set action. */
  public static final EnumActionIdentifierNoParam<MediaSetAction> REFRESH_MEDIASET_ACTION =
          new EnumActionIdentifierNoParamImpl<MediaSetAction>(REFRESH);

}
