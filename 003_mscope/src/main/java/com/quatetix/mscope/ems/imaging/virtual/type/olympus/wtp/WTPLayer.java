/*
 * Adds to a generic image layer what the WTP reader needs: renumbering, per-layer magnification
 * and pixel size, and readDir, which loads the layer's tile index entries and returns a running
 * tile count.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.wtp;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;

import java.io.IOException;

public interface WTPLayer extends VirtualImageLayer, TileExportCapable {
    public void setVirtualImageLayerId(VirtualImageLayerId virtualImageLayerId);
    public void setApparentMagnification(int apparentMagnification);
    public void setMicronsPerPixel(double micronsPerPixel);
    public int readDir(int count) throws IOException, MScopeException;
}
