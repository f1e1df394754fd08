/*
 * Serves a converted Motic slide from an MScopeJar file. The constructor opens the jar and reads
 * its layers at the converter's fixed quality, keeping the first layer for the reported size and
 * the number of layers as the layer count. Magnification and microns come from jar properties
 * under the converter's keys, and each getLayer call wraps the requested layer. The jar stays open
 * until close is called.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.Layer;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJar;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarVirtualImageLayer;

import java.io.File;
import java.io.IOException;

class MjMoticVirtualImageDelegate implements MoticVirtualImageDelegate {

    private final MScopeJar mScopeJar;
    private final Layer layer;
    private final int layerCount;

    public MjMoticVirtualImageDelegate(File mScopeJarFile) throws IOException, MScopeException {
        mScopeJar = new MScopeJar(mScopeJarFile);
        mScopeJar.open();

        // If the jar has no layers or reading them fails, the jar is closed before the exception
        // propagates, because the caller never gets an object it could close.
        try {
            Layer[] layers = mScopeJar.getLayers(MoticJarConverter.MSCOPE_JAR_QUALITY);
            if (layers == null || layers.length == 0) throw new MScopeException("MScopeJar file does not contain any layers for quality " + MoticJarConverter.MSCOPE_JAR_QUALITY);
            else {
                layerCount = layers.length;
                layer = layers[0];
            }
        } catch (MScopeException | RuntimeException e) {
            IOUtil.quietlyClose(mScopeJar);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        mScopeJar.close();
    }

    @Override
    public int getWidth() {
        return layer.getWidth();
    }

    @Override
    public int getHeight() {
        return layer.getHeight();
    }

    @Override
    public int getMagnification() {
        String m = mScopeJar.getProperty(MoticJarConverter.MSCOPE_JAR_MAGNIFICATION_PROPERTY);
        // A missing or empty property gives 0; a value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        return !StringUtils.isEmpty(m) ? Integer.valueOf(m) : 0;
    }

    @Override
    public double getMicrons() {
        String m = mScopeJar.getProperty(MoticJarConverter.MSCOPE_JAR_MICRONS_PROPERTY);
        return !StringUtils.isEmpty(m) ? Double.valueOf(m) : 0.0;
    }

    @Override
    public int getLayerCount() {
        return layerCount;
    }

    @Override
    public RelMagIdxVirtualImageLayer getLayer(int layerNumber) throws LevelIndexException, IOException, MScopeException {
        // The layers are looked up again on each call; a number outside 0 to getLayerCount() minus
        // one throws ArrayIndexOutOfBoundsException.
        return new MScopeJarVirtualImageLayer(VirtualImageLayerId.createForLayer(layerNumber), mScopeJar.getLayers(MoticJarConverter.MSCOPE_JAR_QUALITY)[layerNumber]);
    }

}
