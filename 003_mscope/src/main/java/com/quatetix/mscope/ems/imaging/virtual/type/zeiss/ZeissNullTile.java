package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

/** Tile type for the special case of a tile that doesn't have data. */
public class ZeissNullTile extends ZeissTile
{
  /** {@inheritDoc} */
  @Override
  public byte[] getImageAsBytes()
    throws IOException
  {
    // No bytes because its not valid
    return new byte[0]; 
  }
  
  @Override
  public boolean isImageDataCompressed()
  {
    // getImageAsBufferedImage always throws for this tile, and getImageAsBytes returns an empty
    // array.
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public BufferedImage getImageAsBufferedImage()
    throws IOException, MScopeException
  {
    throw new MScopeException("Only valid for uncompressed image ");
  }
  
  /** {@inheritDoc} */
  @Override
  public Point getAbsoluteLocation()
  {
    // (-1, -1) marks a tile that has no position.
    return new Point(-1, -1);
  }

  @Override
  public byte[] getRawData() throws IOException, MScopeException
  {
    return this.getImageAsBytes();
  }
}
