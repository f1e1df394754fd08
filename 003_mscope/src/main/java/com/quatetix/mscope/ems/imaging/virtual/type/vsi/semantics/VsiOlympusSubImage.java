package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.OlympusDataFile;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A sub-image of a VSI file whose pixels are in an Olympus data file (ETS or WTP) of the VSI
 * file's companion folder.
 */
public abstract class VsiOlympusSubImage extends VSIAbstractSubImage {

    private static final Logger LOGGER = Logger.getLogger(VsiOlympusSubImage.class);

    private OlympusDataFile virtualImage;

    protected VsiOlympusSubImage(VsiImageCoordinates coordinates, int stackNumber, double magnification) {
        super(coordinates, stackNumber, magnification);
    }

    /**
     * The sub-image of the stack's data file: an ETS file if there is one, else a WTP file; null
     * (the sub-image can't be read) when the companion folder holds neither.
     */
    static VsiOlympusSubImage createOlympusSubImage(VsiImageCoordinates coordinates, int stackNumber,
            double magnification, File vsiFile) {
        File etsFile = VsiETSSubImage.getDataFile(vsiFile, stackNumber);
        if (etsFile != null) {
            return new VsiETSSubImage(coordinates, stackNumber, magnification, etsFile);
        }
        File wtpFile = VsiWTPSubImage.getDataFile(vsiFile, stackNumber);
        if (wtpFile != null) {
            return new VsiWTPSubImage(coordinates, stackNumber, magnification, wtpFile);
        }
        LOGGER.info("No data file for stack " + stackNumber + " of " + vsiFile);
        return null;
    }

    protected void setVirtualImage(OlympusDataFile virtualImage) {
        this.virtualImage = virtualImage;
    }

    public OlympusDataFile getVirtualImage() {
        return virtualImage;
    }

    @Override
    public void open() throws MScopeException, IOException {
        virtualImage.open();
        super.open();
    }

    @Override
    public void close() {
        super.close();
        try {
            virtualImage.close();
        } catch (IOException e) {
            LOGGER.warn("Could not close " + virtualImage, e);
        }
    }

    @Override
    public int getLayerCount() {
        return virtualImage.getLayerCount();
    }

    @Override
    public VirtualImageLayer getLayer(int layerNum) throws IOException {
        return virtualImage.getLayer(layerNum);
    }

    @Override
    public long getFileSize() throws MScopeException {
        return virtualImage.getFileSize();
    }
}
