package com.quatetix.mscope.common.media;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A ROI represents a position and size for ROI (Region Of Interest) on a Layer. <p/>
 * ROI values are ratios of the Layer size (between 0 and 1), not absolute values of pixels. So a ROI 50% wide and 50% high at 0,0 on a layer of width
 * 800 and height 600 will be 400 px wide and 300 px high, starting 0,0 <P/>
 */
public class ROI implements Cloneable
{
  /**
   * Shared whole-layer ROI. Its setters throw, so callers must copy it, for example with new
   * ROI(UNIT_ROI) or clone(), before changing it.
   */
  public static final ROI UNIT_ROI = new ImmutableROI();
  private double x = 0d;
  private double y = 0d;
  private double width = 1d;
  private double height = 1d;

  /**
   * Constructs a ROI from a PixelArea and its reference PixelDimension
   *
   * @param area                   the PixelArea from which the new ROI is constructed.
   * @param referenceDimension     the PixelDimension relative to which the new ROI is defined.
   */
  public ROI(PixelArea area, PixelDimension referenceDimension)
  {
    // Each value is divided by the matching reference side. For example, x=200 and width=400 on an
    // 800 px wide reference give x=0.25 and width=0.5. The cast makes the division floating point.
    this((double)area.getX() / referenceDimension.getWidth(),
        (double)area.getY() / referenceDimension.getHeight(),
        (double)area.getWidth() / referenceDimension.getWidth(),
        (double)area.getHeight() / referenceDimension.getHeight());
  }

  /** Default ROI constructor, x, y of 0, width and height of 1, i.e. the whole Layer */
  public ROI()
  {
      this(0d, 0d, 1d, 1d);
  }

  public ROI(double x, double y, double width, double height)
  {

    // Values pass through the setters, so NaN becomes 0 for position and 1 for size. Other
    // out-of-range values are kept as given.
    setX(x);
    setY(y);
    setWidth(width);
    setHeight(height);
  }

  public ROI(ROI roi)
  {
    setX(roi.getX());
    setY(roi.getY());
    setWidth(roi.getWidth());
    setHeight(roi.getHeight());
  }


  /**
   * Verify same x&y locations and sizes
   *
   * @param o ROI
   * @return true if Object o is equal to this ROI
   */
  @Override
  public boolean equals(Object o)
  {
    // instanceof is already false for null, so the null test changes nothing.
    if (o == null || !(o instanceof ROI))
      return false;

    ROI that = (ROI) o;

    // Exact double comparison, so values that differ only by rounding are unequal. Use the
    // layer-size overload for a tolerant match.
    return this.getX() == that.getX() && this.getY() == that.getY() &&
        this.getWidth() == that.getWidth() && this.getHeight() == that.getHeight();
  }

  /**
   * Verify same x&y locations and sizes, approximately, within one third of a pixel.
   *
   * @param o ROI
   * @param layerWidth
   * @param layerHeight
   * @return true if Object o is approximately equal to this ROI
   */
  public boolean equals(Object o, int layerWidth, int layerHeight)
  {
    if (o == null || !(o instanceof ROI))
      return false;
    // Tolerance is one third of a pixel in relative units. For example, a layer 800 px wide gives
    // 1/2400, about 0.000417. A zero layer size makes the tolerance infinite.
    double epX = 1d/layerWidth/3d;
    double epY = 1d/layerHeight/3d;
    ROI that = (ROI) o;

    return Math.abs(this.getX() - that.getX()) < epX && Math.abs(this.getY() - that.getY()) < epY
           && Math.abs(this.getWidth() - that.getWidth()) < epX && Math.abs(this.getHeight() - that.getHeight()) < epY;
  }

  /**
   * The X position for this ROI, from 0 to 1 = whole width of Layer
   *
   * @return x
   */
  public final double getX()
  {
    return this.x;
  }

  /**
   *  The X position for this ROI, from 0 to 1 = whole width of Layer
   *
   * @param x        new value
   */
  public void setX(double x)
  {
    // Only NaN is replaced. Negative values, values above 1 and infinities are stored unchanged.
    if (Double.isNaN(x))
      this.x = 0d;
    else
      this.x = x;
  }

  /**
   * The Y position for this ROI, from 0 to 1 = height of Layer
   *
   * @return y
   */
  public final double getY()  {  return this.y;  }

  /**
   * The Y position for this ROI, from 0 to 1 = height of Layer
   *
   * @param y        new value
   */
  public void setY(double y)
  {
    if (Double.isNaN(y))
      this.y = 0d;
    else
      this.y = y;
  }

  /**
   * The width of this ROI, from 0 to 1 = whole width of Layer
   *
   * @return the ROI width
   */
  public final double getWidth()
  {
return this.width;
  }

  /**
   * The width of this ROI, from 0 to 1 = whole width of Layer,
   * NaN is replaced with 1
   *
   * @param width
   */
  public void setWidth(double width)
  {
    if (Double.isNaN(width))
      this.width = 1d;
    else
      this.width = width;
  }

  /**
   * The height of this ROI, from 0 to 1 = whole height of Layer
   *
   * @return the ROI height
   */
  public final double getHeight()
  {
 return height;
}

  /**
   * The height of this ROI, from 0 to 1 = whole height of Layer
   * NaN is replaced with 1
   *
   * @param height
   */
  public void setHeight(double height)
  {
    if (Double.isNaN(height))
      this.height = 1d;
    else
      this.height = height;
  }

  /**
   * Calculates the area of this ROI.  It is the product of {@link #getWidth()} and {@link #getHeight()}
   *
   * @return the calculated area
   */
  public final double getArea()
  {
    return getWidth() * getHeight();
  }

  /**
   * Calculates the Aspect Ratio (width / height)
   *
   * @return the calculated aspect ratio
   */
  public final double getAspect()
    {  return getWidth() / getHeight();  }

  /**
   * Utility ROI.toString
   */
  @Override
  public String toString()
  {
    return "ROI{" + "x=" + x +
           ", y=" + y +
           ", width=" + width +
           ", height=" + height +
           '}';
  }

  /**
   * Keeps the size and moves the corner so the centre lands on (x, y). For example, width 0.4 with
   * centre x 0.5 gives x 0.3.
   */
  public final void setCenterPoint(double x, double y)
  {
    this.setX(x - this.getWidth() / 2d);
    this.setY(y - this.getHeight() / 2d);
  }

  public void setCenterPoint(Point2D newCenterPoint)
  {
    this.setCenterPoint(newCenterPoint.getX(), newCenterPoint.getY());
  }

  /**
   * Works on a copy. Size is clamped first so the end-point step below can rely on a width and
   * height within 0..1. For example, x=0.8 with width=0.5 ends as x=0.5, so the result always fits
   * the unit square.
   */
  public static ROI clampROI(ROI roiParameter)
  {
    // make sure width and height are within the range 0..1
    ROI returnRoi = new ROI(roiParameter);
    returnRoi.setWidth(returnRoi.getWidth() < 0 ? 0 : returnRoi.getWidth());
    returnRoi.setHeight(returnRoi.getHeight() < 0 ? 0 : returnRoi.getHeight());
    returnRoi.setWidth(returnRoi.getWidth() > 1 ? 1 : returnRoi.getWidth());
    returnRoi.setHeight(returnRoi.getHeight() > 1 ? 1 : returnRoi.getHeight());

    // make sure x and y of the roi are within the range 0..1 to start with
    returnRoi.setX(returnRoi.getX() < 0 ? 0 : returnRoi.getX());
    returnRoi.setY(returnRoi.getY() < 0 ? 0 : returnRoi.getY());

    // now make sure roi end point is also within an ok range
    returnRoi.setX((returnRoi.getX() + returnRoi.getWidth()) > 1 ? 1 - returnRoi.getWidth() : returnRoi.getX());
    returnRoi.setY((returnRoi.getY() + returnRoi.getHeight()) > 1 ? 1 - returnRoi.getHeight() : returnRoi.getY());

    return returnRoi;
  }

  /**
   * In order to deal properly with image that have non square pixels, a ROI must correspond to the aspect of
   * the view that the image is being displayed in, or of the grid for displaying the image.
   * Given an original ROI, an image dimension (image with,height) and a view dimension (lx, ly) from the
   * client this method "extends" the ROI, preserving the center point, so that the new ROI corresponds to
   * the aspect of the view.
   *
   * @param roi           Original ROI to be extended
   * @param imageWidth    image with (px)
   * @param imageHeight   image height (px)
   * @param viewWidth     view width (px)
   * @param viewHeight    view height (px)
   *
   * @return An extended ROI the corresponds to the aspect of the display.
   */
  public static ROI reshapeROI(ROI roi, int imageWidth, int imageHeight, int viewWidth, int viewHeight)
  {
    // 0/0 gives NaN and is replaced by 1. A non-zero value over 0 gives infinity, which is kept.
    double imageAspect = (double)imageWidth/imageHeight;
    double viewAspect = (double)viewWidth/viewHeight;
    imageAspect = Double.isNaN(imageAspect)? 1d: imageAspect;
    viewAspect = Double.isNaN(viewAspect)? 1d: viewAspect;

    double centerXofROI =   roi.getX()+ roi.getWidth()/2d;
    double centerYofROI =   roi.getY()+ roi.getHeight()/2d;

    ROI extdROI = new ROI(roi);
    // Shape of the ROI in image pixels: the relative ratio times the image aspect. For example,
    // image 1600x800 (aspect 2) with ROI 0.5x0.5 gives 2. A view of 800x800 (aspect 1) then takes
    // the first branch: height becomes 0.5*2/1 = 1.0, so the pixel aspect becomes 1.
    double roiAspect = roi.getWidth()*imageAspect/roi.getHeight();
    if(roiAspect >viewAspect)
    // the roi is wider than the view.
    // preserve width and make a taller ROI to more closely match
        extdROI.setHeight(roi.getWidth()*imageAspect/viewAspect);
    else
    // the roi is narrower than the view.
    // preserve height and make a wider roi to more closely match the view
        extdROI.setWidth(roi.getHeight()*viewAspect/imageAspect);


    // Re-centres on the original centre. The result is not clamped and may extend past 0..1.
    extdROI.setX(centerXofROI -extdROI.getWidth()/2d);
    extdROI.setY(centerYofROI -extdROI.getHeight()/2d);
    return extdROI;
  }


  public ROIDto toDto()
  {
    return new ROIDto(x, y, width, height);
  }

  /* Rescales with a pixel size of 1 */
  public static ROI rescaleROI(ROI roiParameter, int imageWidth, int imageHeight, int viewWidth, int viewHeight)
  {
    return rescaleROI(roiParameter, imageWidth, imageHeight, viewWidth, viewHeight, 1d);
  }

  /**
   * Returns a new ROI defined by roiParameter that has been rescaled to match display settings needed to persist
   * at a minimum of approximately 1x image zoom
   *
   * @param roiParameter
   * @param imageWidth
   * @param imageHeight
   * @param viewWidth
   * @param viewHeight
   * @param pixelSize
   * @return new rescaled ROI
   */
  public static ROI rescaleROI(ROI roiParameter, int imageWidth, int imageHeight, int viewWidth, int viewHeight, double pixelSize)
  {
    // Smallest relative size that still fills the view at one view pixel per image pixel times
    // pixelSize. For example, a 800 px view on a 4000 px image with pixelSize 1 gives 0.2.
    double minWidth = (double)viewWidth / imageWidth / pixelSize;
    double minHeight = (double)viewHeight / imageHeight / pixelSize;

    minWidth = Double.isNaN(minWidth)? 1d: minWidth;
    minHeight = Double.isNaN(minHeight)? 1d: minHeight;

    ROI returnRoi = new ROI(roiParameter);

    // enlarge the ROI to the minimum width and height if either is too small,
    // keeping the center point
    if (returnRoi.getWidth() < minWidth || returnRoi.getHeight() < minHeight)
    {
      double centerX = returnRoi.getX() + returnRoi.getWidth() / 2d;
      double centerY = returnRoi.getY() + returnRoi.getHeight() / 2d;
      returnRoi.setWidth(Math.max(returnRoi.getWidth(), minWidth));
      returnRoi.setHeight(Math.max(returnRoi.getHeight(), minHeight));
      returnRoi.setX(centerX - returnRoi.getWidth() / 2d);
      returnRoi.setY(centerY - returnRoi.getHeight() / 2d);
    }

    return returnRoi;
  }

//==================================================================
//  Object overrides

  /**
   * Method to do ROI copy
   *
   * @return a copy of this ROI
   */
  @SuppressWarnings({"CloneDoesntCallSuperClone"})
  @Override
  public final ROI clone()
  {
    // Built through the constructor, so the copy is always a plain mutable ROI, even when cloning
    // UNIT_ROI.
    return new ROI(this.getX(), this.getY(), this.getWidth(), this.getHeight());
  }

//==================================================================
//MISCELLANEOUS

  public ROI createConstrainedCopy()
  {
    // Only the start is floored and the size capped, so x+width can still exceed 1, unlike
    // clampROI.
    return new ROI(
        Math.max(getX(), 0d),
        Math.max(getY(), 0d),
        Math.min(getWidth(), 1d),
        Math.min(getHeight(), 1d));
  }

  /** utility to translate a value (like width) into a normalized value for a screen */
  public static double normalize(double scale, int dimension, int point)
  {
    // For example, point 200 of dimension 800 at scale 1 gives 0.25.
    return (((double)point /dimension))*scale;
  }

  /** utility to translate a normalized point into an absolute pixel size for a screen */
  public static int denormalize(double roi, int dimension, double point)
  {
    // The int cast truncates toward zero. For example, point 0.25, roi 1 and dimension 800 give
    // 200.
    return (int)((point / roi) *dimension);
  }

  /**
   * Determines whether the region this ROI represents contains the other ROI.
   *
   * @param roi The other ROI
   * @return true if this region contains the other ROI.
   */
  public boolean contains(ROI roi) {
    // Rectangle2D.contains returns false when either rectangle has a width or height of 0 or less.
    Rectangle2D rect1 = new Rectangle2D.Double(x,y,width,height);
    Rectangle2D rect2 = new Rectangle2D.Double(roi.x,roi.y,roi.width,roi.height);
    return rect1.contains(rect2);
  }


  /**
   * An ImmutableROI is typically a ROI that is the size of a Layer or other grid unit.
   * These are shared, so they cannot be modified.
   */
  private static class ImmutableROI extends ROI
  {
    /**
     * Field initialisers run after the super constructor, so set is still false while ROI's
     * constructor calls the overridden setters. Only after that is it set to true, locking the
     * instance.
     */
    private boolean set = false;

    public ImmutableROI() {
      this.set=true;
    }

    public ImmutableROI(double x, double y, double width, double height) {
      super(x, y, width, height);
      this.set=true;
    }

    /** {@inheritDoc} */
    @Override
    public void setX(double x)
    {
      if (set)
        throw new IllegalStateException("This ROI is immutable");
      super.setX(x);
    }

    /** {@inheritDoc} */
    @Override
    public void setY(double y)
    {
      if (set)
        throw new IllegalStateException("This ROI is immutable");
      super.setY(y);
    }

    /** {@inheritDoc} */
    @Override
    public void setWidth(double width)
    {
      if (set)
        throw new IllegalStateException("This ROI is immutable");
      super.setWidth(width);
    }

    /** {@inheritDoc} */
    @Override
    public void setHeight(double height)
    {
      if (set)
        throw new IllegalStateException("This ROI is immutable");
      super.setHeight(height);
    }
  }

  public boolean isRegionComplete() {
    // Exact comparison, so only a side of exactly 1.0 counts. clampROI caps sides at exactly 1.
    return width == 1.0 && height == 1.0;
  }

  public boolean isEitherSideComplete() {
    return width == 1.0 || height == 1.0;
  }
}
