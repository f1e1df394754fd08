/*
 * Opens a single DICOM file as a one-layer pyramid without a master index: the layer metadata
 * comes from a sibling file with the dcmmetadata extension, and attributes come from the slide
 * file itself. It reuses the parent's addLayers and bottomLayer to size the image. It does not
 * call the parent's open, so no file list, secondary images or light-version layers are set up.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataFileHandler;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DicomThumbnailPyramidalVirtualImage extends DicomPyramidalVirtualImage {
    
    /**                                  
     * @see VirtualImage#open()
     */
    @Override
    public void open() throws MScopeException, IOException {
        try {   
            if (!slideFile.exists()) {
                throw new FileNotFoundException("File: \"" + slideFile.getAbsolutePath() + "\" can not be found");
            }
            // The metadata sits next to the slide file, under the same name with its extension
            // changed.
            File metadataFile = DicomMetaDataFileHandler.changeFileExtension(slideFile, "dcmmetadata");
            MyOptional<DicomLayerMetaData> metadataOptional = DicomMetaDataFileHandler.readMetadata(metadataFile, DicomLayerMetaData.class);
            SortedSet<DicomLayerMetaData> metaDataList = new TreeSet<DicomLayerMetaData>();
            // The single metadata entry becomes the whole set, so addLayers builds exactly one
            // layer, which is also the bottom layer.
            metaDataList.add(metadataOptional.get());
            addLayers(metaDataList);
            
            format(bottomLayer.getWidth(), bottomLayer.getHeight());
            
            setApparentMagnification(bottomLayer.getApparentMagnification());
            setMicronsPerPixel(bottomLayer.getMicronsPerPixel());  
            // Attributes are read from the slide file itself, since no data-file list exists here.
            List<NameValuePair> attributes = DicomMetaDataUtil.extractAttributeListFromFile(slideFile);
            addAttributeNamePairs(attributes);
            
            zLevelType = DICOM_Z_LEVEL_UNITS;   
            
        } catch (MalformedDicomFileException e) {
            // Wraps malformed-file errors as MScopeException with the slide path, as the parent
            // does.
            throw new MScopeException("Error while opening Dicom File " + slideFile.getAbsolutePath(), e);
        }
    }

}
