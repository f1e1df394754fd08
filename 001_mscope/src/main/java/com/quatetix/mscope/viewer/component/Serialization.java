package com.quatetix.mscope.viewer.component;

/**
 * Viewer-specific serializable object.
 */
public interface Serialization
{
  /** Represents no data. */
  public static final byte[] NO_DATA = new byte[0];

  /**
   * @return Version of the serialization data returned by {@link #getSerialization()}.
   */
  public int getVersion();

  /** @return Data. */
  public byte[] getSerialization();
}
