package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 * Mouse Position Interface.
 */
public interface MousePositionTarget {
  /**
   * Set Mouse Position.
   *
   * @param pixelLocation PixelLocation.
   */
  public void setMousePosition(PixelLocation pixelLocation);
}
