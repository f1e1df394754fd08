/*
 * Read-only dimension entry holding X and Y sizes plus the getR, getZ, getC and getIfd values,
 * with hasZ and hasC flags paired with getZ and getC.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Dimension {

  /**
   * Placeholder returns -1 from getZ and getC, unlike the 0 from its other int getters, alongside
   * false from hasZ and hasC.
   */
  Dimension NO_DIMENSION = new Dimension() {
    @Override
    public int getSizeX() {
      return 0;
    }

    @Override
    public int getSizeY() {
      return 0;
    }

    @Override
    public int getR() {
      return 0;
    }

    @Override
    public boolean hasZ() {
      return false;
    }

    @Override
    public int getZ() {
      return -1;
    }

    @Override
    public boolean hasC() {
      return false;
    }

    @Override
    public int getC() {
      return -1;
    }

    @Override
    public int getIfd() {
      return 0;
    }
  };

  int getSizeX();

  int getSizeY();

  int getR();

  boolean hasZ();

  int getZ();

  boolean hasC();

  int getC();

  int getIfd();
}
