package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

/**
 * This decoder does not return images. It decodes regions from the cache into the image manager,
 * which passes them on to its observers.
 */
public class BoxingKakaduDecoder extends KakaduCacheDecoder {

  private final ImageCache imageCache;
  private final J2KImageManager imageManager;
  private boolean isOpen = false;

  /**
   * Constructs a new boxing decoder.
   *
   * @param cache the cache the boxing decoder shall hold and read data from.
   * @param imageManager the image manager that receives the decoded images.
   */
  public BoxingKakaduDecoder(ImageCache cache, J2KImageManager imageManager) {
    super(cache);
    imageCache = cache;
    this.imageManager = imageManager;
  }

  /**
   * Returns the tagged image box this decoder feeds with the decoded images.
   *
   * @return the tagged image box this decoder feeds with the decoded images.
   */
  public TaggedImageBox<PaintedImagePosition> getImageBox() {
    return imageManager;
  }

  @Override
  public void open() throws KduException {
    super.open();
    // The flag is set only after super.open() succeeds, so a failed open leaves decode() returning
    // early.
    isOpen = true;
  }

  @Override
  public void close() {
    // The flag is cleared before resources are released, so decode() returns early instead of
    // using a closing codestream.
    isOpen = false;
    super.close();
  }

  /**
   * Indicates, whether this decoder is open.
   *
   * @return {@code true} if the decoder is open and {@code false} otherwise.
   */
  public boolean isOpen() {
    return isOpen;
  }

  /**
   * Decodes the specified requested image position and feed the image manager with the decoded
   * image.
   *
   * @param request the requested image position.
   * @param requestCompleted {@code true} if the request is completely cached and thus the decoded
   *                         image will be final after the decompression.
   * @throws KduException              if something goes wrong during the decoding.
   * @throws KakaduUnavailableException if the Kakadu library is not available.
   */
  public void decode(final JpipRequestedImagePosition request, final boolean requestCompleted)
          throws KduException, KakaduUnavailableException {
    // Availability is checked before the open state, so an unavailable library throws even on a
    // closed decoder.
    if (!KakaduUtils.isKakaduAvailable()) {
      throw new KakaduUnavailableException();
    }
    if (!isOpen || imageCache.isEmpty()) {
      return;
    } //Nothing to decompress.

    final PixelArea areaOfInterest = request.getPhysicalPixelArea();
    // The whole physical layer size is the target, so the prepared region is the area at that
    // layer's resolution.
    final PixelDimension targetSize = request.getPhysicalLayer().getLayerSize();
    getCodestream().withPreparedCodestream(areaOfInterest, targetSize,
            new PreparedDecodingCodestreamClient<Object>() {
              @Override
              public Object withPreparedCodestream(Kdu_codestream codestream,
                                                   Kdu_dims preparedRegion, int levelsToSkip,
                                                   int numberOfComponents) throws KduException {
                final int imgWidth = preparedRegion.Access_size().Get_x();
                final int imgHeight = preparedRegion.Access_size().Get_y();
                // The area's own dimension is reused when the prepared region has the same size.
                // Otherwise the decoding dimension is the smaller or larger region that level
                // skipping produced.
                final PixelDimension decodingDimension = imgWidth == areaOfInterest.getWidth()
                        && imgHeight == areaOfInterest.getHeight()
                        ? areaOfInterest.getDimension()
                        : new PixelDimension(imgWidth, imgHeight);
                // Decompression runs synchronously inside the loan, writing into a destination
                // chosen by the manager. That destination is either the final raster or a scratch
                // image.
                // The channels decompressed are the mapping's (colour only), not every component.
                final int channelCount = getChannels().Get_num_channels();
                imageManager.loanImageRaster(request.getOriginalRequest(),
                        decodingDimension, new J2KImageManager.DecompDestinationLoaner() {
                          @Override
                          public void withLoanedDecompDestination(
                                  DecompDestination destination) {
                            decompress(codestream,
                                    getChannels(),
                                    preparedRegion,
                                    levelsToSkip,
                                    channelCount,
                                    destination);
                          }
                        }, requestCompleted);
                return null;
              }
            }
    );
  }
}
