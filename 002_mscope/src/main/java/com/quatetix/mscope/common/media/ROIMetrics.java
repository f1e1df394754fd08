package com.quatetix.mscope.common.media;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.NumberFormat;

/**
 * Converts relative ROI sizes to microns from the layer size in pixels and the microns-per-pixel
 * ratio.
 */
public class ROIMetrics
{
  /** conversion ratio */
  private double micronsPerPixel;
  /** width of the Layer in pixels */
  private int layerWidth;
  /** height of the Layer in pixels */
  private int layerHeight;
  /** width of the Layer in microns */
  private double layerWidthMicrons;
  /** height of the Layer in microns */
  private double layerHeightMicrons;
  /** default dpi if screen dpi is not available */
  private static final double DEFAULT_SCREEN_DPI = 100;
  /** number of microns in an inch */
  private static final double MICRONS_PER_INCH = 25400;

  public ROIMetrics(double micronsPerPixel, int layerWidth, int layerHeight)
  {
    // Must be assigned before the layer setters, because they derive the micron sizes from it.
    this.micronsPerPixel = micronsPerPixel;
    setLayerWidth(layerWidth);
    setLayerHeight(layerHeight);
  }

  public ROIMetrics(double micronsPerPixel, Dimension layerSize)
  {
    this(micronsPerPixel, layerSize.width, layerSize.height);
  }

  public final double getMicronsPerPixel()
  {
    return micronsPerPixel;
  }

  public final void setMicronsPerPixel(double micronsPerPixel)
  {
    // The micron sizes are cached, so they are recomputed here from the new ratio.
    this.micronsPerPixel = micronsPerPixel;
    setLayerWidth(this.layerWidth);
    setLayerHeight(this.layerHeight);
  }

  /**
   * The width of the Layer in Pixels
   *
   * @param layerWidth pixels
   */
  public final void setLayerWidth(int layerWidth)
  {
    this.layerWidth = layerWidth;
    // For example, 0.5 microns per pixel times 2000 px gives 1000 microns.
    this.layerWidthMicrons = this.micronsPerPixel * this.layerWidth;
  }

  /**
   * The width of the Layer in Pixels
   *
   * @return the width in pixels
   */
  public final int getLayerWidth()
  {
    return this.layerWidth;
  }

  /**
   * The width of the Layer in Microns
   *
   * @return the width in microns
   */
  public final double getLayerWidthMicrons()
  {
    return this.layerWidthMicrons;
  }

  /**
   * The height of the Layer in pixel
   *
   * @param layerHeight pixels
   */
  public final void setLayerHeight(int layerHeight)
  {
    this.layerHeight = layerHeight;
    this.layerHeightMicrons = this.micronsPerPixel * this.layerHeight;
  }

  /**
   * The height of the Layer in pixels
   *
   * @return the height in pixels
   */
  public final int getLayerHeight()
  {
    return this.layerHeight;
  }

  /**
   * The height of the Layer in microns
   *
   * @return the height in microns
   */
  public final double getLayerHeightMicrons()
  {
    return this.layerHeightMicrons;
  }

  /**
   * This method returns the metrics values as a String.
   * @return a printable String representation of the metric data
   */
  @Override
  public final String toString()
  {
    return "[MPP: " + this.micronsPerPixel + " layerWidth: " + this.layerWidth + " layerHeight: " + this.layerHeight + "]";
  }

//==================================================================
  // Metrics support

  /**
   * The width of the ROI in Microns
   *
   * @param roi
   * @return the width of the ROI in microns
   */
  public final double getWidthMicrons(ROI roi)
  {
    return roi.getWidth() * this.layerWidthMicrons;
  }

  /**
   * The height of the ROI in Microns
   *
   * @param roi
   * @return the height of the ROI in microns
   */
  public final double getHeightMicrons(ROI roi)
  {
    return roi.getHeight() * this.layerHeightMicrons;
  }

  /**
   * The area of the ROI in square Microns
   *
   * @param roi
   * @return the area of the ROI in square microns
   */
  public final double getAreaSquareMicrons(ROI roi)
  {
    // Relative area times the layer area in square microns. For example, 0.25 of a 1000x500 micron
    // layer gives 125,000 square microns.
    return roi.getArea() * layerWidthMicrons * layerHeightMicrons;
  }

  /**
   * The diagonal Length of the ROI in Microns
   *
   * @param roi
   * @return diagonal length of the ROI in Microns
   */
  public final double getDiagonalMicrons(ROI roi)
  {
    double w = getWidthMicrons(roi);
    double h = getHeightMicrons(roi);
    return Math.sqrt(w * w + h * h);
  }

//==================================================================
  // Static Metrics support

  /**
   * Method to convert screen units (pixels) to pseudo-Microns, using the
   * actual screen DPI if available
   *
   * @param screenPixels
   * @return microns: the pixel input converted to its equivalent of Microns.
   */
  public static double pixelsToMicrons(double screenPixels)
  {
    // Kept when the toolkit throws, for example a HeadlessException with no display.
    double screenDPI = DEFAULT_SCREEN_DPI;
    try
    {
      screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
    }
    catch (Exception e)
    {
      // ignore as default is already set
    }
    // For example, 100 px at 100 dpi is one inch, giving 25,400 microns.
    return screenPixels / screenDPI * MICRONS_PER_INCH;
  }


  /**
   * Method to convert screen units (pixels) to equivalent magnification value on the given monitor display.
   * This is only an approximation, based on lots of assumptions, including the DPI value supplied by each device's
   * getScreenResolution method
   *
   * @param microns                     value in microns
   * @param screenPixelEquivalentMicrons equivalent screen pixels for the given enlargement
   * @return magnification: estimated magnification value for the given measurement by the given device.
   */
  public static int getScreenMagnification(double microns, double screenPixelEquivalentMicrons)
  {
    // Avoids dividing by zero. The result is rounded to the nearest whole magnification.
    if (microns==0d) return 0;
    return (int)Math.round(pixelsToMicrons(screenPixelEquivalentMicrons) / microns);
  }


  /**
   * Utility to convert Microns to string with a nice format.
   * The Microns Value is normalized so that a proper, righthand-based
   * number xxx.yyy microns, mm or cm is output
   * <p/>
   * supplied value Format:
   * a small number of microns - xxx.y and adjusts the max digits after decimal
   * millimeters - if input value >100 microns ex:  xxx.yy mm (24,000 -> 24.0 mm)
   * centimeters - if input value > 99.99 mm centimeters ex: xx.yyy cm
   *
   * @param microns value in Microns
   * @param square  value will be squared if true
   * @return String value of the Microns, in the exact format required.
   */
  public static String micronsToString(double microns, boolean square)
  {
    NumberFormat nf = NumberFormat.getNumberInstance();
    // At least one decimal place, so 24 shows as 24.0. The separators follow the default locale.
    nf.setMinimumFractionDigits(1);
    String sq = square ? "\u00b2" : "";
    // Squared units scale by the square of the factor: 1 mm² = 1,000,000 µm² and 1 cm² = 100 mm².
    double mm = microns / (square ? 1000000 : 1000);
    double cm = mm / (square ? 100 : 10);

    // Picks the largest unit that stays readable. For example, 24,000 µm gives mm = 24, shown as
    // "24.0 mm". With square set, 50,000 µm² gives "0.05 mm²".
    if (microns < 100)
    {
      String units = " \u00b5m" + sq;
      // pick max digits after decimal point
      if (microns < 1)
        nf.setMaximumFractionDigits(3);
      else if (microns < 10)
        nf.setMaximumFractionDigits(2);
      else
        nf.setMaximumFractionDigits(1);
      return nf.format(microns) + units;

    }
    else if (mm < 100)
    {
      String units = " mm" + sq;
      // pick max digits after decimal point
      if (mm < 1)
        nf.setMaximumFractionDigits(3);
      else if (mm < 10)
        nf.setMaximumFractionDigits(2);
      else
        nf.setMaximumFractionDigits(1);
      return nf.format(mm) + units;
    } else
    {
      String units = " cm" + sq;
      // pick max digits after decimal point
      if (cm < 1)
        nf.setMaximumFractionDigits(3);
      else if (cm < 10)
        nf.setMaximumFractionDigits(2);
      else
        nf.setMaximumFractionDigits(1);
      return nf.format(cm) + units;
    }
  }
}
