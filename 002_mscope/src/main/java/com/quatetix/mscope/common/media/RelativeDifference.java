package com.quatetix.mscope.common.media;

/**
 * An x,y,length,angle difference in relative units (0,1)
 */
public class RelativeDifference
{
   /**
    * Shared zero difference. Instances are immutable, so sharing it is fine.
    */
   public static final RelativeDifference NO_RELATIVE_DIFFERENCE = new RelativeDifference(0,0);

   private final double x;
   private final double y;

   public RelativeDifference(double x, double y)
   {
      this.x = x;
      this.y = y;
   }

   /**
    * Difference is destination minus origin.
    */
   public RelativeDifference(RelativeLocation origin, RelativeLocation destination)
   {
      this.x = destination.getX() - origin.getX();
      this.y = destination.getY() - origin.getY();
   }

   public RelativeDifference(PixelDimension pixelDifference, PixelDimension referenceDimension)
   {
      // For example, 80 px on an 800 px wide reference gives 0.1.
      this.x = (double)pixelDifference.getWidth()/referenceDimension.getWidth();
      this.y = (double)pixelDifference.getHeight()/referenceDimension.getHeight();
   }

   public RelativeDifference(int xPixelDifference, int yPixelDifference, PixelDimension referenceDimension)
   {
      this.x = (double)xPixelDifference/referenceDimension.getWidth();
      this.y = (double)yPixelDifference/referenceDimension.getHeight();
   }

   public RelativeDifference(int pixelDifference, PixelDimension referenceDimension)
   {
      this.x = (double)pixelDifference/referenceDimension.getWidth();
      this.y = (double)pixelDifference/referenceDimension.getHeight();
   }

   public double getXComponent()
   {
      return this.x;
   }
   public double getYComponent()
   {
      return this.y;
   }


   /**
    * This produces the length in Relative magnitude, but this is meaningless since this
    * RelativeDifference is not possibly a square.  Use getLength(PixelDimension).
    *
    * @return the length in relative units
    */
   public double getLength()
   {
      return Math.sqrt(Math.pow(this.x, 2) + Math.pow(this.y, 2));
   }

   /**
    * Returns the length of the difference taking into account the reference dimension
    * so that a real value in pixels may be obtained.
    *
    * @param referenceDimension
    * @return A pixels based value.
    */
   public double getLength(PixelDimension referenceDimension)
   {
      // Length in pixels. For example, 0.1 of 800 is 80 and 0.1 of 600 is 60, giving 100.
      return Math.sqrt(
          Math.pow(this.x*referenceDimension.getWidth(), 2) +
      Math.pow(this.y*referenceDimension.getHeight(), 2));
   }


   public PixelDimension getPixelDimension(PixelDimension referenceDimension) {
      // Each component is rounded to the nearest whole pixel.
      return new PixelDimension((int)Math.round(this.x*referenceDimension.getWidth()), (int)Math.round(this.y*referenceDimension.getHeight()));
   }


   /**
    * Returns the angle of the difference taking into account the reference dimension
    * so that a real value in pixels may be obtained while the relative units are
    * translating to absolute pixels.
    */
   public double getAngle(PixelDimension referenceDimension) {
      double length = getLength(referenceDimension);
      // Zero length would give 0/0. It is returned as angle 0 instead of NaN.
      if(length == 0)
         return 0d;
      double sin = (this.y*referenceDimension.getHeight())/length;
      double cos = (this.x*referenceDimension.getWidth())/length;
      // acos only yields 0..π, so the sign of the y component picks the half-plane. The result is
      // in radians within -π..π.
      if(sin < 0)
         return -Math.acos(cos);
      return Math.acos(cos);
   }

   @Override
   public boolean equals(Object o)
   {
      if(this == o)
      {
         return true;
      }
      // getClass rather than instanceof, so a subclass instance never equals a RelativeDifference.
      if(o == null || getClass() != o.getClass())
         return false;

      RelativeDifference that = (RelativeDifference)o;

      if(Double.compare(that.x, x) != 0)
         return false;
      if(Double.compare(that.y, y) != 0)
         return false;

      return true;
   }

   @Override
   public int hashCode()
   {
      // The int cast saturates, so nearly any non-zero component maps to Integer.MAX_VALUE or
      // Integer.MIN_VALUE by sign.
      int result = (int)(x * Double.MAX_VALUE);
      result = 31 * result + (int)(y * Double.MAX_VALUE);
      return result;
   }

   @Override
   public String toString() {
      return "RelativeDifference {" +
         "x:" + x +
         ", y: " + y +
         '}';
   }
}
