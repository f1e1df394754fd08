/*
 * A sub-image whose pixels live in a separate ETS file. The constructor configures an
 * ETSVirtualImage from the coordinates and magnification and passes it to the superclass.
 * getDataFile locates the ETS file for a given stack.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.ETSVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIFileUtils;

import java.io.File;

/**
 * A sub-image of a VSI file stored as an ETS file.
 */
public class VsiETSSubImage extends VsiOlympusSubImage {
    
    protected VsiETSSubImage(VsiImageCoordinates coordinates, int stackNumber,
            double magnification, File dataFile) {
        
        super(coordinates, stackNumber, magnification);
        
        ETSVirtualImage virtualImage = new ETSVirtualImage();
        // The magnification is rounded to the nearest integer, so 19.6 becomes 20.
        virtualImage.setApparentMagnification((int) Math.round(magnification));
        // Uses the mean of the x and y pixel scaling, e.g. 0.5 and 0.3 give 0.4.
        virtualImage.setMicronsPerPixel((getCoordinates().getXPixelScaling() + getCoordinates()
                .getYPixelScaling()) / 2.0);
        virtualImage.format(coordinates.getWidth(), coordinates.getHeight());
        virtualImage.setSlideFile(dataFile);
        
        setVirtualImage(virtualImage);
    }
    
    protected static File getDataFile(File vsiFile, int stackNumber) {
        File result = null;
        // Tries "<subfiles dir>/stack3/frame_t.ets" and then "frame_t_0.ets" for stack 3; the
        // first file that exists wins, and null is returned if neither exists.
        for (String infix : SUBFILE_FILENAME_INFIXES) {
            StringBuffer buf = new StringBuffer(VSIFileUtils.extractSubfilesDirectoryPath(vsiFile));
            buf.append("/").append("stack").append(stackNumber).append("/");
            buf.append("frame_t").append(infix).append(".ets");
            
            result = new File(buf.toString());
            if (result.exists()) {
                break;
            } else {
                result = null;
            }
        }
        
        return result;
    }
    
    static final String SUBFILE_FILENAME_SUFFIX = ".ets";
    /**
     * The order of the infixes sets the search order in getDataFile.
     */
    static final String[] SUBFILE_FILENAME_INFIXES = { "", "_0" };
}
