/*
 * Decodes regions of a JPEG 2000 codestream into images through the Kakadu library. open() wraps
 * the subclass's source in a DecodingCodestream and builds the channel mapping from it, so it must
 * run before any decode or size query, which would otherwise use a null codestream. The decode
 * overloads lead to doDecode, which lets the codestream prepare the region and resolution and then
 * fills a DefaultDecompDestination through the static decompress routine. BoxingKakaduDecoder also
 * calls decompress, with destinations supplied by an image manager.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import kdu_jni.KduException;
import kdu_jni.Kdu_channel_mapping;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_region_decompressor;

import org.apache.log4j.Logger;

/**
 * <p>Wrapper and abstract superclass for Kakadu decoders.</p>
 *
 */
abstract class AbstractKakaduDecoder implements KakaduDecoder {

  /**
   * The size is cached on the first getImageSize call, while codestream and channels are assigned
   * only in open().
   */
  private static final Logger LOGGER = Logger.getLogger(AbstractKakaduDecoder.class);
  private PixelDimension imageSize = null;
  private DecodingCodestream codestream = null;
  private Kdu_channel_mapping channels = null;


  /**
   * The codestream must exist before the channel mapping is configured from it; subclasses that
   * override obtainChannelMapping are called from here.
   */
  protected void open() throws KduException {
    codestream = new DecodingCodestream(getKduSource());
    channels = obtainChannelMapping(codestream);
  }

  /**
   * Does nothing if open() never ran; the channel mapping is not touched.
   */
  protected void close() {
    if (codestream != null) {
      codestream.close();
    }
  }

  protected abstract KduSourceWrapper getKduSource();

  protected Dimension getImageSize(Kdu_codestream codestream)
      throws KduException, KakaduUnavailableException {
    // The availability check runs before any native Kakadu object is used.
    if (!KakaduUtils.isKakaduAvailable()) {
      throw new KakaduUnavailableException();
    }
    Kdu_dims imageSize = new Kdu_dims();
    // The first argument, 0, selects the component whose dimensions are reported.
    codestream.Get_dims(0, imageSize);

    return new Dimension(imageSize.Access_size().Get_x(),
                         imageSize.Access_size().Get_y());
  }

  protected BufferedImage doDecode(final PixelArea areaOfInterest,
                                   final PixelDimension targetSize) throws KduException, KakaduUnavailableException {
    if (!KakaduUtils.isKakaduAvailable()) {
      throw new KakaduUnavailableException();
    }
    // The prepared region may be smaller than the requested area once resolution levels are
    // skipped, so the destination is sized from preparedRegion rather than targetSize.
    return codestream.withPreparedCodestream(areaOfInterest, targetSize,
        new PreparedDecodingCodestreamClient<BufferedImage>() {
          @Override
          public BufferedImage withPreparedCodestream(Kdu_codestream codestream,
                                                      Kdu_dims preparedRegion,
                                                      int levelsToSkip,
                                                      int numberOfComponents)
              throws KduException {
            int imgWidth = preparedRegion.Access_size().Get_x();
            int imgHeight = preparedRegion.Access_size().Get_y();
            // The channels decompressed are the mapping's (colour only), not every component.
            int channelCount = channels.Get_num_channels();
            DefaultDecompDestination destination = new DefaultDecompDestination(
                imgWidth, imgHeight, channelCount);
            decompress(codestream, channels, preparedRegion, levelsToSkip, channelCount,
                destination);
            return destination.getImage();
          }
        });
  }

  /**
   * A KduException is logged and rethrown as an unchecked exception, so a partly filled
   * destination is never handed back as a successful result.
   */
  protected static void decompress(Kdu_codestream codestream,
                                   Kdu_channel_mapping channels, Kdu_dims region,
                                   int levelsToSkip, int noComps, DecompDestination destination) {
    // A new decompressor is created for each call, and the destination's byte array is filled in
    // place.
    Kdu_region_decompressor decompressor = new Kdu_region_decompressor();
    try {
      byte[] buffer = destination.getDataBuffer();
      Kdu_coords refExpansion = new Kdu_coords(1, 1);

      // Passing the same 1/1 coordinates as the expansion numerator and denominator adds no
      // scaling beyond the discarded levels.
      decompressor.Start(codestream, channels, -1, levelsToSkip, 0, region,
          refExpansion, refExpansion, false, 0);

      Kdu_dims newRegion = new Kdu_dims();
      Kdu_dims incompleteRegion = new Kdu_dims();
      incompleteRegion.Assign(region);
      int rowGap = region.Access_size().Get_x();
      // One buffer pass may cover the whole region; for example, a 100x50 region with 3 channels
      // has 15000 bytes, which allows up to 5000 pixels per Process call.
      int suggestedIncrement = buffer.length;

      // Using the region's position as the buffer origin maps buffer index 0 to the region's
      // top-left pixel.
      Kdu_coords bufferOrigin = region.Access_pos();
      int maxRegionPixels = buffer.length / noComps;

      boolean moreData = true;
      do {
        // noComps is passed as the spacing between pixels, so the channel samples are interleaved.
        // The offsets from getBufferOffsets(0) pick the byte order within each pixel.
        int[] channelOffsets = destination.getBufferOffsets(0);
        // Process shrinks incompleteRegion as rows are finished and returns false when nothing is
        // left, which ends the loop.
        moreData = decompressor.Process(buffer, channelOffsets, noComps, bufferOrigin,
            rowGap, suggestedIncrement, maxRegionPixels, incompleteRegion, newRegion);
      } while (moreData);

      // Finish is called only after the last Process pass.
      decompressor.Finish();
    }
    catch (KduException kex) {
      LOGGER.warn("Error while decompressing JPEG2000 data", kex);
      throw new IllegalStateException("Error while decompressing JPEG2000 data", kex);
    }
  }

  private static Rectangle dims2rect(Kdu_dims dims) throws KduException {
    return new Rectangle(dims.Access_pos().Get_x(),
                         dims.Access_pos().Get_y(),
                         dims.Access_size().Get_x(),
                         dims.Access_size().Get_y());
  }

  /**
   * Configures the mapping from the raw codestream alone. The JP2 subclass tries its JPX colour
   * data first and falls back to this method.
   */
  protected Kdu_channel_mapping obtainChannelMapping(DecodingCodestream codestream)
      throws KduException {
    final Kdu_channel_mapping channels = new Kdu_channel_mapping();
    codestream.withCodestream(new DecodingCodestreamClient<Object>() {
      @Override
      public Object withCodestream(Kdu_codestream codestream)
          throws KduException {
        channels.Configure(codestream);
        return null;
      }
    });
    return channels;
  }

  protected Kdu_channel_mapping getChannels() {
    return channels;
  }

  protected DecodingCodestream getCodestream() {
    return codestream;
  }


  @Override
  public PixelDimension getImageSize() throws KakaduUnavailableException, KduException {
    // The first call needs an open codestream; later calls return the cached value.
    if (imageSize == null) {
      Kdu_dims size = codestream.getImageSize();
      imageSize = new PixelDimension(size.Access_size().Get_x(), size.Access_size().Get_y());
    }
    return imageSize;
  }

  @Override
  public int getNumberOfDecompositionLevels() throws KakaduUnavailableException, KduException {
    return codestream.getNumberOfDecompositionLevels();
  }

  @Override
  public BufferedImage decode()
      throws KakaduUnavailableException, KduException {
    // Decodes the whole image at its full size.
    return decode(getImageSize());
  }

  @Override
  public BufferedImage decode(int targetWidth, int targetHeight)
      throws KakaduUnavailableException, KduException {
    return decode(new PixelDimension(targetWidth, targetHeight));
  }

  @Override
  public BufferedImage decode(PixelDimension targetSize)
      throws KduException, KakaduUnavailableException {
    // The area of interest is built from the target size itself.
    return decode(new PixelArea(targetSize), targetSize);
  }

  @Override
  public BufferedImage decode(PixelArea areaOfInterest, PixelDimension targetSize)
      throws KduException, KakaduUnavailableException {
    return doDecode(areaOfInterest, targetSize);
  }

  /**
   * <p>Client that performs a task with a code stream.</p>
   *
   * @see CodestreamClient
   */
  interface CodestreamClient<R> {
    /**
     * Handles the specified code stream and returns the result of the handling.
     *
     * @param codestream the code stream.
     * @return something referring the result of the so handled code stream.
     * @throws KduException          if something goes wrong during the handling.
     * @throws KakaduUnavailableException if the Kakadu library is not available.
     */
    R withCodestream(Kdu_codestream codestream) throws KduException, KakaduUnavailableException;
  }
}
