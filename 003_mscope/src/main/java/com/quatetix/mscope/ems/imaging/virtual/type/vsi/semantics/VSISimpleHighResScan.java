/*
 * Wraps one scan sub-image as a high-res scan, with an optional focus map and overview that the
 * one-argument constructor leaves null. open opens each non-null part that is not already open, in
 * the order overview, focus map, scan, and then sets its own flag. close clears the flag first and
 * then closes every non-null part. The file size is taken from the scan alone.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIHighResScan;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImage;

import java.io.IOException;

/**
 * A simple VSI high-res-scan that does not contain any focus-maps or overview
 * images.
 */
class VSISimpleHighResScan implements VSIHighResScan {
  protected VSISimpleHighResScan(VSISubImage scan) {
    this(scan, null, null);
  }

  protected VSISimpleHighResScan(VSISubImage scan, VSISubImage focusMap,
      VSISubImage overview) {
    this.scan = scan;
    this.focusMap = focusMap;
    this.overview = overview;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void open() throws MScopeException, IOException {
    if (getOverview() != null && !getOverview().isOpen()) {
      getOverview().open();
    }
    if (getFocusMap() != null && !getFocusMap().isOpen()) {
      getFocusMap().open();
    }
    if (getScan() != null && !getScan().isOpen()) {
      getScan().open();
    }
    // Set only after every part has opened, so if one part throws, isOpen stays false.
    isOpen = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void close() {
    // The flag is cleared before any part is closed.
    isOpen = false;
    if (getOverview() != null) {
      getOverview().close();
    }
    if (getFocusMap() != null) {
      getFocusMap().close();
    }
    if (getScan() != null) {
      getScan().close();
    }
  }

  @Override
  public boolean isOpen() {
    return isOpen;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VSISubImage getOverview() {
    return overview;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VSISubImage getFocusMap() {
    return focusMap;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VSISubImage getScan() {
    return scan;
  }

  @Override
  public long getFileSize() throws MScopeException {
    // Unlike open and close, this requires a non-null scan.
    return scan.getFileSize();
  }

  private VSISubImage overview;
  private VSISubImage focusMap;
  private VSISubImage scan;
  private boolean isOpen = false;
}
