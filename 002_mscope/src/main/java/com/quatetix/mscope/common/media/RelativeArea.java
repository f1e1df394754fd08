package com.quatetix.mscope.common.media;

public class RelativeArea
{

   /**
    * Anonymous subclasses that only change toString. equals uses instanceof, so they equal plain
    * areas with the same values.
    */
   public static final RelativeArea EMPTY_RELATIVE_AREA = new RelativeArea(0, 0, 0, 0)
   {
      @Override
      public String toString()
      {
         return "RelativeArea { EMPTY_RELATIVE_AREA }";
      }
   };

   public static final RelativeArea COMPLETE_RELATIVE_AREA = new RelativeArea(0, 0, 1.0, 1.0) {
     @Override
     public String toString() {
       return "RelativeArea { COMPLETE_RELATIVE_AREA }";
     }
   };

   private final double x;
   private final double y;
   private final double width;
   private final double height;
   /**
    * The hash code for this RelativeArea.
    */
   private transient int hashCode;

   public RelativeArea(double x, double y, double width, double height)
   {
      this.height = height;
      this.width = width;
      this.x = x;
      this.y = y;
   }

  public RelativeArea(RelativeLocation location1, RelativeLocation location2)
   {
      // Accepts two opposite corners in any order and always yields a non-negative width and
      // height.
      this(Math.min(location1.getX(), location2.getX()),
          Math.min(location1.getY(), location2.getY()),
          Math.abs(location1.getX() - location2.getX()),
          Math.abs(location1.getY() - location2.getY()));
   }

   public RelativeArea(RelativeLocation location)
   {
      this(location.getX(), location.getY(), 0, 0);
   }

   /**
    * Constructs a RelativeArea from a PixelArea and its reference PixelDimension
    *
    * @param area               the PixelArea from which the new RelativeArea is constructed.
    * @param referenceDimension the PixelDimension relative to which the new RelativeArea is defined.
    */
   public RelativeArea(PixelArea area, PixelDimension referenceDimension)
   {
      double refWidth = referenceDimension.getWidth();
      double refHeight = referenceDimension.getHeight();

      // refWidth is a double, so this is floating-point division. For example, x=200 on width 800
      // gives 0.25.
      x = area.getX() / refWidth;
      y = area.getY() / refHeight;
      width = area.getWidth() / refWidth;
      height = area.getHeight() / refHeight;
   }


   /**
    * Construct a RelativeArea defined by its center, a size during this construction stage represented by
    * a pixel dimension and a reference dimension. The actual width and height of the RelativeArea are relative
    * representing the pixels within the reference dimension.
    */
   public RelativeArea(RelativeLocation center, PixelDimension size, PixelDimension referenceDimension)
   {
      this.width = ((double)size.getWidth()) / referenceDimension.getWidth();
      this.height = ((double)size.getHeight()) / referenceDimension.getHeight();
      // Corner is the centre minus half the relative size.
      this.x = center.getX() - width / 2;
      this.y = center.getY() - height / 2;
   }

   public double getHeight()
   {
      return height;
   }

   public double getWidth()
   {
      return width;
   }

   public double getX()
   {
      return x;
   }

   public double getY()
   {
      return y;
   }

   /**
    * Built lazily on first call. The fields are final, so the cached value never goes stale.
    */
   private transient RelativeLocation center = null;

   public RelativeLocation getCenter()
   {
      if (center == null)
         this.center = new RelativeLocation(x + width / 2, y + height / 2);

      return center;
   }

   private transient RelativeLocation upperLeft = null;

   public RelativeLocation getUpperLeftCorner()
   {
      if (this.upperLeft == null)
         this.upperLeft = new RelativeLocation(x, y);
      return this.upperLeft;
   }

   /**
    * A new instance on each call, unlike the cached centre and upper-left corner.
    */
   public RelativeLocation getUpperRightCorner()
   {
      return new RelativeLocation(x + width, y);
   }

   public RelativeLocation getLowerRightCorner()
   {
      return new RelativeLocation(x + width, y + height);
   }


   public RelativeLocation getLowerLeftCorner()
   {
      return new RelativeLocation(x, y + height);
   }

   public double getLastX()
   {
      return x + width;
   }

   public double getLastY()
   {
      return y + height;
   }

   public RelativeArea copyWithCenter(RelativeLocation center)
   {
      return new RelativeArea(center.getX() - width / 2, center.getY() - height / 2,
          width, height);
   }

   /**
    * Trims the actual dimensions and coordinates of the ROI to fall inside
    * the 1x1 unit square.
    */
   public RelativeArea trim()
   {
      // Cuts a side at the unit square's far edge. For example, x=0.8 with width=0.5 gives width
      // 0.2.
      return new RelativeArea(
          Math.max(x, 0),
          Math.max(y, 0),
          Math.min(x + width, 1d) - Math.max(x, 0),
          Math.min(y + height, 1d) - Math.max(y, 0));
   }

   /**
    * Moves the ROI, keeping its size where possible, so that it lies within
    * the 1x1 unit square. A width or height larger than 1 is cut down to 1
    * and the area is then centered on that axis.
    */
   public RelativeArea constrain()
   {
      double w = Math.min(width, 1d);    // could be > 1
      double h = Math.min(height, 1d);

      // half width and half height
      double hw = w / 2d;
      double hh = h / 2d;

      // calculate the new center point
      double cx = width < 1 ? Math.min(Math.max(x + hw, hw), 1d - hw) : 0.5d; // constrain to certain range to stay in unit square
      double cy = height < 1 ? Math.min(Math.max(y + hh, hh), 1d - hh) : 0.5d;

      return new RelativeArea(cx - hw, cy - hh, w, h);
   }

   public boolean isRegionComplete() {
     return width == 1.0 && height == 1.0;
   }


  public boolean isEitherSideComplete() {
    return width == 1.0 || height == 1.0;
  }

   /**
    * Determines if this selection contains the RelativeLocation
    *
    * @param location RelativeLocation
    * @return true if this selection contains the RelativeLocation
    */
   public boolean contains(RelativeLocation location)
   {
      // Edges are inclusive, so a point on the border counts as contained.
      return getX() <= location.getX() &&
          getLastX() >= location.getX() &&
          getY() <= location.getY() &&
          getLastY() >= location.getY();
   }

   /**
    * Determines if this selection contains the RelativeArea
    *
    * @param area area
    * @return true if this selection contains the RelativeArea
    */
   public boolean contains(RelativeArea area)
   {
      return getX() <= area.getX() &&
          getLastX() >= area.getLastX() &&
          getY() <= area.getY() &&
          getLastY() >= area.getLastY();
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o) return true;
      if (!(o instanceof RelativeArea)) return false;

      RelativeArea that = (RelativeArea)o;

      if (Double.compare(that.width, width) != 0) return false;
      if (Double.compare(that.height, height) != 0) return false;
      if (Double.compare(that.x, x) != 0) return false;
      if (Double.compare(that.y, y) != 0) return false;

      return true;
   }

   /**
    * Approximate equals with a 1% margin of error.
    */
   public boolean equalsApprox(Object o) {
      return equalsApprox(o, 1);
   }

   /**
    * Approximate equals
    *
    * @param o
    * @param epsilonInPercent
    * @return true if o is a RelativeArea within the given margin of this one
    */
   public boolean equalsApprox(Object o, double epsilonInPercent) {
      if (equals(o))
         return true;
      if (!(o instanceof RelativeArea))
         return false;
      RelativeArea that = (RelativeArea)o;
      // Tolerance is relative to this area's own size. For example, 1% of width 0.4 is 0.004. x
      // uses the width tolerance and y the height tolerance. A zero size allows no difference, and
      // swapping the two areas can change the result.
      double div = 100d/epsilonInPercent;
      double heightEps = height/div;
      double widthEps = this.width/div;
      if (Math.abs(that.width - this.width) > widthEps) return false;
      if (Math.abs(that.height - this.height) > heightEps) return false;
      if (Math.abs(that.x - this.x) > widthEps) return false;
      if (Math.abs(that.y - this.y) > heightEps) return false;
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode()
   {
      // 0 means not yet computed, so a hash that really is 0 is recomputed on every call. String
      // forms keep 0.0 and -0.0 apart, as Double.compare in equals does.
      if (hashCode == 0)
      {
         hashCode = (String.valueOf(x) + ":" + String.valueOf(y) + ":"
             + String.valueOf(width) + ":" + String.valueOf(height)).hashCode();
      }

      return this.hashCode;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      return "RelativeArea {" +
          "width: " + width +
          ", height: " + height +
          ", x: " + x +
          ", y: " + y +
          '}';
   }


  /**
   * Fields are final, so these helpers return a new area with one value replaced.
   */
  public static RelativeArea withX(double x, RelativeArea source)
  {
    return new RelativeArea(x, source.getY(), source.getWidth(), source.getHeight());
  }

  public static RelativeArea withY(double y, RelativeArea source)
  {
    return new RelativeArea(source.getX(), y, source.getWidth(), source.getHeight());
  }

  public static RelativeArea withWidth(double w, RelativeArea source)
  {
    return new RelativeArea(source.getX(), source.getY(), w, source.getHeight());
  }

  public static RelativeArea withHeight(double h, RelativeArea source)
  {
    return new RelativeArea(source.getX(), source.getY(), source.getWidth(), h);
  }
}
