package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.Jp2_family_src;
import kdu_jni.Jp2_input_box;
import kdu_jni.Jp2_locator;
import kdu_jni.Jpx_codestream_source;
import kdu_jni.Jpx_layer_source;
import kdu_jni.Jpx_source;
import kdu_jni.KduException;
import kdu_jni.Kdu_channel_mapping;
import kdu_jni.Kdu_compressed_source;

import java.nio.charset.StandardCharsets;

/**
 * <p>An abstract JP2 decoder that has Kakadu optimizations for retrieving
 * meta data from the source input.</p>
 *
 */
abstract class AbstractKakaduJp2Decoder extends AbstractKakaduDecoder {



  private Jp2SourceWrapper _source = null;
  private Jpx_source jpxSource = null;
  private Jpx_layer_source jpxLayer = null;
  private Jpx_codestream_source jpxStreamSource = null;


  @Override
  protected void open() throws KduException {
    final Jp2_family_src jp2FamilySource = getJp2Source();
    jpxSource = new Jpx_source();
    // A negative result means the data is not a JP2-family file. The family source is closed, and
    // the subclass supplies a raw source; by default that throws.
    if (jpxSource.Open(jp2FamilySource, true) < 0) {
      jp2FamilySource.Close();
      _source = new Jp2SourceWrapper(handleNonJpxSource());
    }
    else {
      // Only the first compositing layer and its first codestream are decoded.
      jpxLayer = jpxSource.Access_layer(0);
      jpxStreamSource = jpxSource.Access_codestream(jpxLayer.Get_codestream_id(0));
      if (jpxStreamSource == null || !jpxStreamSource.Exists()) {
        throw new IllegalArgumentException("Could not open JP2 file");
      }
      _source = new Jp2SourceWrapper(jpxStreamSource.Open_stream());
    }
    // This must run last, because super.open() calls getKduSource() and obtainChannelMapping(),
    // and both rely on the fields set above.
    super.open();
  }

  @Override
  protected void close() {
    // The codestream is closed before the source it reads from.
    super.close();
    if (_source != null) {
      // Close failures are ignored. If a close throws, that field stays set.
      try {
        _source.close();
        _source = null;
      }
      catch (KduException ignored) {
      }
    }
    if (jpxSource != null) {
      try {
        jpxSource.Close();
        jpxSource = null;
      }
      catch (KduException ignored) {
      }
    }
    jpxStreamSource = null;
  }

  @Override
  protected Kdu_channel_mapping obtainChannelMapping(DecodingCodestream codestream)
      throws KduException {
    Kdu_channel_mapping channels = new Kdu_channel_mapping();
    // The JPX colour, channel and palette information is used only when a JPX layer was opened.
    boolean isJpxSource = jpxLayer != null && jpxStreamSource != null;
    if (isJpxSource) {
      channels.Configure(jpxLayer.Access_colour(0),
          jpxLayer.Access_channels(), jpxStreamSource.Get_codestream_id(),
          jpxStreamSource.Access_palette(),
          jpxStreamSource.Access_dimensions());
    }
    // If no channels come out of JPX (a raw source or an empty description), the mapping falls
    // back to the codestream.
    if (channels.Get_num_channels() > 0) {
      return channels;
    }
    else {
      return super.obtainChannelMapping(codestream);
    }
  }

  @Override
  protected KduSourceWrapper getKduSource() {
    if (_source == null) {
      throw new IllegalStateException("Decoder has not been opened yet.");
    }
    return _source;
  }


  protected Kdu_compressed_source handleNonJpxSource() throws KduException {
    throw new IllegalArgumentException("Input data is not a JPX source");
  }

  /**
   * Executes the specified client's {@linkplain Jp2BoxClient#withJp2Box(kdu_jni.Jp2_input_box)}
   * method on the JP2 box with the specified type.
   * The box is closed after execution of the specified client's implementation of
   * {@code withJp2Box}.
   *
   * @param type   the type of the JP2 input box to be searched for. If this type has a parent box
   *               type registered, the specified box must be the child of a parent box, which itself
   *               must be of the parent type.
   * @param client the client.
   * @param <T>    the type of the handling result.
   * @return the result returned by the {@linkplain Jp2BoxClient#withJp2Box(kdu_jni.Jp2_input_box)}
   * method, or {@code null}, if no JP2 source or box of the specified type could be found.
   * @throws KduException if during retrieval of the specified box something goes wrong.
   */
  protected <T> T withJp2Box(final Jp2BoxType type, final Jp2BoxClient<T> client)
      throws KduException {
    // For a nested type, the parent box is located first, and the child is then searched only
    // among that parent's sub-boxes.
    if (type.hasParentBox()) {
      return withJp2Box(type.getParentBox(), new Jp2BoxClient<T>() {
        @Override
        public T withJp2Box(Jp2_input_box parentJp2Box) throws KduException {
          Jp2_input_box jp2Box = new Jp2_input_box();
          if (jp2Box.Open(parentJp2Box)) {
            return client._useJp2BoxAndClose(jp2Box, type);
          }
          return null;
        }
      });
    }
    Jp2_input_box jp2Box = new Jp2_input_box();
    // A fresh locator starts the search at the first top-level box of the source.
    if (jp2Box.Open(getJp2Source(), new Jp2_locator())) {
      return client._useJp2BoxAndClose(jp2Box, type);
    }
    return null;
  }

  @Override
  public String getXmlData()
      throws KakaduUnavailableException, KduException {
    return withJp2Box(Jp2BoxType.XML_BOX, new Jp2BoxClient<String>() {
      @Override
      public String withJp2Box(Jp2_input_box jp2Box) throws KduException {
        // At most 1000 bytes are read, one at a time, and the bytes are decoded as UTF-8.
        int size = Math.min((int) jp2Box.Get_remaining_bytes(), 1000);
        byte[] data = new byte[size];
        for (int p = 0; p < size; p++) {
          byte[] d = new byte[1];
          jp2Box.Read(d);
          data[p] = d[0];
        }
        return new String(data, StandardCharsets.UTF_8);
      }
    });
  }


  /**
   * Reads the vertical and horizontal resolution fields from the JP2 box and returns their mean.
   *
   * @return the mean resolution, or 0 if no valid resolution could be read.
   */
  @Override
  public float getMagnification()
      throws KakaduUnavailableException, KduException {
    Float res = withJp2Box(Jp2BoxType.CAPTURE_RESOLUTION_BOX, new Jp2BoxClient<Float>() {
      @Override
      public Float withJp2Box(Jp2_input_box jp2Box) throws KduException {
        // This reads, in order, two shorts for vertical numerator and denominator, two for
        // horizontal, then one byte exponent for each direction.
        short[] vrcn = new short[1];
        jp2Box.Read(vrcn);
        short[] vrcd = new short[1];
        jp2Box.Read(vrcd);
        short[] hrcn = new short[1];
        jp2Box.Read(hrcn);
        short[] hrcd = new short[1];
        jp2Box.Read(hrcd);
        byte[] vrce = new byte[1];
        jp2Box.Read(vrce);
        byte[] hrce = new byte[1];
        jp2Box.Read(hrce);
        if (vrcd[0] == 0 || hrcd[0] == 0) {
          return null;
        }
        else {
          // For example, a numerator of 40, denominator of 1 and exponent of 2 gives 4000.
          // Vertical 4000 and horizontal 6000 return 5000.
          double vRes = (double) (vrcn[0] & 0xFFFF) / (vrcd[0] & 0xFFFF) * Math.pow(10, vrce[0]);
          double hRes = (double) (hrcn[0] & 0xFFFF) / (hrcd[0] & 0xFFFF) * Math.pow(10, hrce[0]);
          if (vRes > 0 && hRes > 0) {
            return new Float((vRes + hRes) / 2);
          }
          else {
            return null;
          }
        }
      }
    });
    // A missing box or an invalid resolution both give 0.
    return res != null ? res : 0F;
  }


  /**
   * Returns the JP2 source of the image decoded by this decoder.
   *
   * @return the source of the image decoded by this decoder.
   * @throws KduException if an error occurs during the opening of the source.
   */
  protected abstract Jp2_family_src getJp2Source() throws KduException;



  /**
   * Subclasses implement withJp2Box only. The matching box is closed by _useJp2BoxAndClose after
   * the client returns.
   */
  abstract class Jp2BoxClient<T> {
    abstract T withJp2Box(Jp2_input_box jp2Box) throws KduException;

    final T _useJp2BoxAndClose(Jp2_input_box jp2Box, Jp2BoxType type)
        throws KduException {
      // Each non-matching box is closed before moving to its next sibling. If no sibling has the
      // requested type, the result is null.
      do {
        if (Jp2BoxType.fromTypeCode(jp2Box.Get_box_type()) == type) {
          T result = withJp2Box(jp2Box);
          jp2Box.Close();
          return result;
        }
        jp2Box.Close();
      } while (jp2Box.Open_next());
      return null;
    }
  }

  private class Jp2SourceWrapper implements KduSourceWrapper {
    private final Kdu_compressed_source source;
    private boolean isValid = true;

    private Jp2SourceWrapper(Kdu_compressed_source source) {
      this.source = source;
    }

    @Override
    public Kdu_compressed_source getSource() {
      return source;
    }

    @Override
    public boolean isSourceValid() {
      // This becomes false after close(), even though the source reference is still held.
      return source != null && isValid;
    }

    @Override
    public Object getSourceLock() {
      // The source object itself serves as the lock, so every wrapper of the same source shares
      // one monitor.
      return source;
    }

    private void close() throws KduException {
      isValid = false;
      source.Close();
    }
  }
}
