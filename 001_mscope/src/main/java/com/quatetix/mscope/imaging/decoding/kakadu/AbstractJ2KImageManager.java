package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.emapiclient.imagebox.AbstractLockingBoxedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.BoxedImage;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * <p>Base class for JPEG 2000 image managers.</p>
 * <p>Subclasses must define the strategy for obtaining a readable image.</p>
 *
 */
abstract class AbstractJ2KImageManager
    extends AbstractLockingBoxedImageBox<PaintedImagePosition, PaintedImagePosition>
    implements ManageableJ2KImageManager {

  /**
   * Constructs a new JPEG 2000 image manager instance. The image manager feeds its observers with
   * images and an additional payload tag that describes the painted image position and whether
   * the image is the final one for the currently requested region.
   */
  protected AbstractJ2KImageManager() {
    // Observers start with NO_PAINTED_IMAGE_POSITION until the first image has been loaned and
    // tagged.
    super(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
  }

  /**
   * Loans the image raster loaded by the specified image request.
   *
   * @param imagePosition     the requested image's position.
   * @param decodingDimension the decoding dimension.
   * @param image             the current image.
   * @param loaner            the decompression destination loaner to be used for retrieving the
   *                          decompression destination to store the decoded data.
   * @param isDownloadComplete {@code true} if the download has finished and the decoded image
   *                          is the final image of the requested area and {@code false}
   *                          otherwise.
   * @return the image holding the decompressed image data.
   */
  protected JpipBoxedImage loanImageRaster(final RequestedImagePosition imagePosition,
                                           final PixelDimension decodingDimension,
                                           final JpipBoxedImage image,
                                           final DecompDestinationLoaner loaner, boolean isDownloadComplete) {
    PixelArea layerArea = imagePosition.getLayerPixelArea();
    JpipBoxedImage _image = image;
    // The previous image is reused only when it matches the layer area exactly. It is cleared to
    // white first so pixels from the last request never show through.
    if (image != null && image.getWidth() == layerArea.getWidth()
        && image.getHeight() == layerArea.getHeight()) {
      BufferedImage bufferedImage = _image.getImage();
      Graphics2D g = bufferedImage.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
      g.dispose();
      // This wraps the same pixel buffer in a fresh box, so it carries no tag from the earlier
      // use.
      _image = new JpipBoxedImage(bufferedImage);
    } else {
      // A size change or a missing previous image needs a new raster.
      _image = new JpipBoxedImage(layerArea.getWidth(), layerArea.getHeight());
    }

    // When the decoded size already equals the layer size, data is written straight into the
    // target image with no scratch copy.
    if (decodingDimension.equals(layerArea.getDimension())) {
      loaner.withLoanedDecompDestination(
          new BufferedDecompDestination(_image.getImage()));
    } else {
      // A layer without segments gets no decoded data, and the image keeps whatever it was filled
      // with above.
      Iterator iterator = imagePosition.getLayer().getSegments().iterator();
      if (iterator.hasNext()) {
        VirtualSegment segment = (VirtualSegment) iterator.next();
        // The scaling of the decoding dimension. The decoding dimension as passed
        // here from the client is only valid for one segment. If the layer consists
        // of more than one segment, only the first segment is scaled to this dimension.
        double scaling = segment.getScalingFactor();

        // The decoder writes into a scratch image of the decoding size, which is then resampled
        // onto the layer-sized image.
        BufferedImage scratch = new BufferedImage(decodingDimension.getWidth(),
            decodingDimension.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

        loaner.withLoanedDecompDestination(
            new BufferedDecompDestination(scratch));

        // A factor of at most 1 shrinks the scratch to the layer size. A larger factor draws it
        // enlarged by that factor, anchored at the top-left corner.
        if (scaling <= 1) {
          Graphics2D g2d = _image.getImage().createGraphics();
          g2d.drawImage(PainterUtil.scaleDown(layerArea.getWidth(), layerArea.getHeight(), scratch), 0, 0, null);
          g2d.dispose();
        } else {
          Graphics2D g2d = _image.getImage().createGraphics();
          g2d.scale(scaling, scaling);
          g2d.drawImage(scratch, 0, 0, null);
          g2d.dispose();
        }
      }
    }

    // The tag records the layer size rather than the decoding size, plus whether this is the final
    // image for the request.
    _image.setTag(new PaintedImagePositionImpl(
        imagePosition.getLayer(), imagePosition.getRelativeCenter(), Rotation.NO_ROTATION,
        layerArea.getDimension(), isDownloadComplete));
    return _image;
  }

  @Override
  protected PaintedImagePosition convertTag(PaintedImagePosition tag) {
    return tag;
  }

  @Override
  protected abstract JpipBoxedImage getImageForReading();

  protected class JpipBoxedImage extends BoxedImage<PaintedImagePosition> {
    public JpipBoxedImage(BufferedImage image) {
      super(image);
    }

    /**
     * Both this constructor and the scratch image use 3-byte BGR, which BufferedDecompDestination
     * depends on.
     */
    public JpipBoxedImage(int width, int height) {
      super(new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR));
    }
  }
}
