package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

/** Handle missing media during image switch operations.
 *
 */
interface ImageSwitchErrorHandler {
  /** Handles a request to show missing media.
   *
   * @param globalMediaIdentifier identifier of missing media.
   */
  void handleMissingImage(GlobalMediaIdentifier globalMediaIdentifier);
}
