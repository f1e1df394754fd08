/*
 * Read-only pixel layout: X and Y sizes, an optional Z projection flagged by hasProjectionZ, and
 * the Dimension entries offered as a count plus an Iterable.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

import java.util.Collections;

public interface Pixels {

  /**
   * Placeholder reports -1 from getProjectionZ with hasProjectionZ false, and zero dimensions with
   * an empty list.
   */
  Pixels NO_PIXELS = new Pixels() {
    @Override
    public int getSizeX() {
      return 0;
    }

    @Override
    public int getSizeY() {
      return 0;
    }

    @Override
    public boolean hasProjectionZ() {
      return false;
    }

    @Override
    public int getProjectionZ() {
      return -1;
    }

    @Override
    public int getDimensionCount() {
      return 0;
    }

    @Override
    public Iterable<Dimension> getDimensions() {
      return Collections.emptyList();
    }
  };

  int getSizeX();

  int getSizeY();

  boolean hasProjectionZ();

  int getProjectionZ();

  int getDimensionCount();

  Iterable<Dimension> getDimensions();
}
