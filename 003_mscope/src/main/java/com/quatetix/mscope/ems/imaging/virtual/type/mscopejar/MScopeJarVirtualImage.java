/*
 * Presents an MScopeJar as a pyramidal virtual image and a file-backed slide. Size, layer count
 * and layers all come from mscopeJar.getLayers(quality), with layer 0 taken as the full-size
 * layer; the file metadata calls pass the jar's file to FileSlideUtil. getInnerVirtualImage makes
 * a view at another quality that shares the same MScopeJar object, so open, close and setSlideFile
 * on either view reach that one object. open and close run the superclass step before the jar's
 * own.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class MScopeJarVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide
{
    private final MScopeJar mscopeJar;

    /**
     * Quality passed to getLayers on every lookup; 1.0 unless set through the private copy
     * constructor.
     */
    private float quality = 1.0f;

    public MScopeJarVirtualImage(File file)
    {
        mscopeJar = new MScopeJar(file);
    }

    /**
     * Takes vi's MScopeJar reference instead of building a new one, so the copy reads the same jar
     * object and whatever file it has been given.
     */
    private MScopeJarVirtualImage(final MScopeJarVirtualImage vi, float quality)
    {
        mscopeJar = vi.mscopeJar;
        this.quality = quality;
    }

    @Override
    public int getWidth()
    {
        return mscopeJar.getLayers(quality)[0].getWidth();
    }

    @Override
    public int getHeight()
    {
        return mscopeJar.getLayers(quality)[0].getHeight();
    }

    @Override
    public void open() throws MScopeException, IOException
    {
        super.open();
        mscopeJar.open();
    }

    @Override
    public void close() throws IOException
    {
        super.close();
        mscopeJar.close();
    }

    /**
     * Ignores the flag and returns the same text as getFormat.
     */
    @Override
    public String getDescription(boolean b) throws MScopeException, IOException
    {
        return VirtualImageUtils.ImageType.MSCOPE_JAR.getFormat();
    }

    @Override
    public String getFormat() throws MScopeException
    {
        return VirtualImageUtils.ImageType.MSCOPE_JAR.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException
    {
        return VirtualImageUtils.ImageType.MSCOPE_JAR.getManufacturer();
    }

    /**
     * imageNumber is not used; the count is the number of layers at the current quality.
     */
    @Override
    public int getLayerCount(int imageNumber)
    {
        return mscopeJar.getLayers(quality).length;
    }

    /**
     * Returns false for every image and layer number.
     */
    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber)
    {
        return false;
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
    throws LevelIndexException, IOException, MScopeException
    {
        Layer[] layers = mscopeJar.getLayers(quality);
        // Only image 0 is served; with three layers, for example, layer ids 0 to 2 of image 0 are
        // returned, while layer 3, or any layer of image 1, throws LevelIndexException.
        if (virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() < layers.length)
        {
            return new MScopeJarVirtualImageLayer(
                    virtualImageLayerId, layers[virtualImageLayerId.getLayerId()]);
        }
        throw new LevelIndexException("Layer " + virtualImageLayerId + " is invalid");
    }

    public Float[] getSupportedQualities()
    {
        return mscopeJar.getSupportedQualities();
    }

    public Long getResolutionThreshold()
    {
        return mscopeJar.getResolutionThreshold();
    }

    /**
     * The argument shadows the field: the new view uses the argument, and this object keeps its
     * own quality.
     */
    public VirtualImage getInnerVirtualImage(float quality) throws MScopeException, IOException
    {
        return new MScopeJarVirtualImage(this, quality);
    }

    @Override
    public void setSlideFile(File slideFile)
    {
        mscopeJar.setFile(slideFile);
    }

    @Override
    public File getSlideFile()
    {
        return mscopeJar.getFile();
    }

    @Override
    public long getFileSize() throws MScopeException
    {
        return FileSlideUtil.getFileSize(mscopeJar.getFile());
    }

    @Override
    public Date getScannedDate()
    {
        return FileSlideUtil.getScannedDate(mscopeJar.getFile());
    }

    /**
     * Storage is taken to be the slide file's size as reported through getFileSize.
     */
    @Override
    public long storageSize() throws MScopeException, IOException
    {
        return getFileSize();
    }

    @Override
    public String getExternalReference()
    {
        return FileSlideUtil.getExternalReference(mscopeJar.getFile());
    }

    @Override
    public String getFileName() throws MScopeException
    {
        return FileSlideUtil.getFileName(mscopeJar.getFile());
    }
}
