/*
 * Holds two sizes, two offsets and a Z spacing as ints, made by the nested Builder once all five
 * are set. If any is unset, build throws IncompleteDataException naming the first one it finds.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

class ViewImpl implements View {

  private final int sizeX;
  private final int sizeY;
  private final int offsetX;
  private final int offsetY;
  private final int spacingZ;

  private ViewImpl(final int sizeX,
                   final int sizeY,
                   final int offsetX,
                   final int offsetY,
                   final int spacingZ) {
    this.sizeX = sizeX;
    this.sizeY = sizeY;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.spacingZ = spacingZ;
  }

  @Override
  public int getSizeX() {
    return sizeX;
  }

  @Override
  public int getSizeY() {
    return sizeY;
  }

  @Override
  public int getOffsetX() {
    return offsetX;
  }

  @Override
  public int getOffsetY() {
    return offsetY;
  }

  @Override
  public int getSpacingZ() {
    return spacingZ;
  }

  static class Builder implements com.quatetix.mscope.common.Builder<View> {

    /**
     * Boxed so that null marks a value never set; zero is a legal set value and passes build.
     */
    private Integer sizeX;
    private Integer sizeY;
    private Integer offsetX;
    private Integer offsetY;
    private Integer spacingZ;

    public Builder() {
    }

    public Builder setSizeX(final Integer sizeX) {
      this.sizeX = sizeX;
      return this;
    }

    public Builder setSizeY(final Integer sizeY) {
      this.sizeY = sizeY;
      return this;
    }

    public Builder setOffsetX(final Integer offsetX) {
      this.offsetX = offsetX;
      return this;
    }

    public Builder setOffsetY(final Integer offsetY) {
      this.offsetY = offsetY;
      return this;
    }

    public Builder setSpacingZ(final Integer spacingZ) {
      this.spacingZ = spacingZ;
      return this;
    }

    /**
     * Checks run in field order sizeX, sizeY, offsetX, offsetY, spacingZ, so a builder with only
     * the sizes set fails with Missing offsetX value. All five must pass before the constructor
     * call, where each Integer is unboxed to int and a null would throw NullPointerException. No
     * range is checked, so negative sizes or offsets are kept.
     */
    @Override
    public View build() {
      if (this.sizeX == null) {
        throw new IncompleteDataException("Missing sizeX value");
      }
      if (this.sizeY == null) {
        throw new IncompleteDataException("Missing sizeY value");
      }
      if (this.offsetX == null) {
        throw new IncompleteDataException("Missing offsetX value");
      }
      if (this.offsetY == null) {
        throw new IncompleteDataException("Missing offsetY value");
      }
      if (this.spacingZ == null) {
        throw new IncompleteDataException("Missing spacingZ value");
      }
      return new ViewImpl(sizeX, sizeY, offsetX, offsetY, spacingZ);
    }
  }
}
