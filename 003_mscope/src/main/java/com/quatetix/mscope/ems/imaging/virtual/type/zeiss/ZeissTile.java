package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An abstract class that implements some methods of <CODE>VirtualImageTile</CODE>.
 */
public abstract class ZeissTile  implements VirtualImageTile
{
  /** {@inheritDoc} */
  public void writeToStream(final OutputStream os) 
    throws IOException, MScopeException
  { 
    // The whole tile goes out in one write. A ZeissNullTile writes nothing because its byte array
    // is empty.
    os.write(getImageAsBytes());
  }
  
  /** {@inheritDoc} */
  @Override
  public int getTileWidth() throws MScopeException, IOException 
  {
    // TODO Implement
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public int getTileHeight() throws MScopeException, IOException 
  {
    // TODO Implement
    return 0;
  }
}
