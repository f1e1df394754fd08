/*
 * Read-only view geometry: X and Y sizes, X and Y offsets and a Z spacing, all as ints.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface View {

  /**
   * Placeholder returns 0 for all five values.
   */
  View NO_VIEW = new View() {
    @Override
    public int getSizeX() {
      return 0;
    }

    @Override
    public int getSizeY() {
      return 0;
    }

    @Override
    public int getOffsetX() {
      return 0;
    }

    @Override
    public int getOffsetY() {
      return 0;
    }

    @Override
    public int getSpacingZ() {
      return 0;
    }
  };

  int getSizeX();

  int getSizeY();

  int getOffsetX();

  int getOffsetY();

  int getSpacingZ();
}
