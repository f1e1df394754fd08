/*
 * Read-only channel description, with a shared placeholder, NO_CHANNEL, for use where no channel
 * exists.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Channel {

  /**
   * Placeholder values are index 0, an empty name, rgb 0, and false from both has methods, so a
   * caller that tests hasSpacingZ first never relies on the 0 spacing.
   */
  Channel NO_CHANNEL = new Channel() {
    @Override
    public int getIndex() {
      return 0;
    }

    @Override
    public String getName() {
      return "";
    }

    @Override
    public int getRgb() {
      return 0;
    }

    @Override
    public boolean hasCounterStain() {
      return false;
    }

    @Override
    public boolean getCounterStain() {
      return false;
    }

    @Override
    public boolean hasSpacingZ() {
      return false;
    }

    @Override
    public int getSpacingZ() {
      return 0;
    }
  };

  int getIndex();

  String getName();

  int getRgb();

  boolean hasCounterStain();

  boolean getCounterStain();

  boolean hasSpacingZ();

  int getSpacingZ();
}
