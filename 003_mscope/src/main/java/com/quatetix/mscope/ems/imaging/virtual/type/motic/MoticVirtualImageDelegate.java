/*
 * Lists what MoticVirtualImage reads from a slide reader after open: full image size, scan
 * magnification, microns per pixel and pyramid layers by zero-based index, plus close to release
 * the reader's state.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;

import java.io.IOException;

interface MoticVirtualImageDelegate {
  void close() throws IOException;

  int getWidth();

  int getHeight();

  int getMagnification();

  double getMicrons();

  int getLayerCount();

  RelMagIdxVirtualImageLayer getLayer(int layerNumber) throws LevelIndexException, IOException, MScopeException;
}
