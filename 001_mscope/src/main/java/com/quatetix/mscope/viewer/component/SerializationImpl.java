/*
 * Holds a version number and its serialized bytes, and serves as both application and media
 * serialization.
 */
package com.quatetix.mscope.viewer.component;

public class SerializationImpl implements ApplicationSerialization, MediaSerialization
{
  private final int version;
  private final byte[] serialization;

  public SerializationImpl(int version, byte[] serialization)
  {
    this.version = version;
    // The array is kept without copying, so later changes by the caller show through
    // getSerialization.
    this.serialization = serialization;
  }

  @Override
  public int getVersion()
  {
    return version;
  }

  @Override
  public byte[] getSerialization()
  {
    return serialization;
  }
}
