/*
 * Prints one image on a single page, shrunk to fit the page's imageable area when it is larger and
 * centred on that area; smaller images print at their own size. print returns NO_SUCH_PAGE for
 * every page index above 0, which tells the print system the job has only one page.
 */
package com.quatetix.mscope.viewer.component.export.printscreen;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class ImagePrinter implements Printable {

  private BufferedImage image;

  ImagePrinter(BufferedImage image) {
    this.image = image;
  }

  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
      throws PrinterException {
    if (pageIndex > 0) {
      return Printable.NO_SUCH_PAGE;
    }
    Dimension pageDimension = new Dimension((int) pageFormat.getImageableWidth(),
        (int) pageFormat.getImageableHeight());
    double outImgScaleFactor = getMaxImageScaleFactor(pageDimension);
    // Example: a 2000x1000 image on a 500x700 imageable area gives factors 0.25 and 0.7, so 0.25,
    // an output of 500x250, and offsets of 0 and 225 from the imageable origin. The min with 1.0
    // keeps small images from being enlarged.
    int outputWidth = (int) (image.getWidth() * Math.min(outImgScaleFactor, 1.0));
    int outputHeight = (int) (image.getHeight() * Math.min(outImgScaleFactor, 1.0));
    double xOffset = pageFormat.getImageableX()
        + (pageFormat.getImageableWidth() - outputWidth) / 2.0;
    double yOffset = pageFormat.getImageableY()
        + (pageFormat.getImageableHeight() - outputHeight) / 2.0;

    // Shrink image, if necessary
    // This is optimized for the case where we don't need to regenerate a BufferedImage if
    // the supplied graphics from printing is already Graphics2D
    if (outImgScaleFactor < 1.0) {
      AffineTransform scaleTransform = AffineTransform.getScaleInstance(outImgScaleFactor,
          outImgScaleFactor);
      if (graphics instanceof Graphics2D) {
        Graphics2D g2d = (Graphics2D)graphics;
        // The translation is applied before the scale, so the offsets stay in page units and are
        // not scaled.
        AffineTransform transform = AffineTransform.getTranslateInstance(xOffset, yOffset);
        transform.concatenate(scaleTransform);
        g2d.drawImage(image, transform, null);
      }
      else {
        // Plain Graphics cannot take an AffineTransform, so a scaled RGB copy is drawn instead.
        BufferedImage scaledImage = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D scaledG = (Graphics2D)scaledImage.getGraphics();
        scaledG.drawImage(image, scaleTransform, null);
        graphics.drawImage(scaledImage, (int)xOffset, (int)yOffset, null);
      }
    } else {
      graphics.drawImage(image, (int) xOffset, (int) yOffset, null);
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * Calculates maximum amount to scale an image for printing to the given page dimensions.
   */
  private double getMaxImageScaleFactor(Dimension pageDimension) {
    // The page-to-image ratio for each axis; the smaller one makes the image fit on both axes.
    double wFactor = pageDimension.getWidth() / image.getWidth();
    double hFactor = pageDimension.getHeight() / image.getHeight();
    return Math.min(wFactor, hFactor);
  }

}
