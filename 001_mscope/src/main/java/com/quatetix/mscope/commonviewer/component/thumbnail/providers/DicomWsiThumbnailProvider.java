package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomThumbnailPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataFileHandler;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomVirtualImageMetaData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.SortedSet;

import org.apache.commons.io.FilenameUtils;

/**
 * DICOM WSI 影像的缩略图供应商
 */
public class DicomWsiThumbnailProvider extends AbstractThumbnailProvider {

    private static final String MASTER_INDEX_EXTENSION = "dcmindex";

    /**
     * 获取给定主索引档案的缩略图
     */
    @Override
    public BufferedImage provideThumbnail(File masterIndexFile) throws Exception {
        // Fails fast unless the name ends in dcmindex, because only the master index lists the
        // data files.
        verifyMasterIndexExtension(masterIndexFile);
        // Picks the data file with the fewest bytes, the cheapest layer to decode into a 128 pixel
        // thumbnail.
        File file = getSmallestLayerFile(masterIndexFile);
        final DicomThumbnailPyramidalVirtualImage virtualImage = new DicomThumbnailPyramidalVirtualImage();
        virtualImage.setSlideFile(file);
        virtualImage.open();
        try {
            // use the generic thumbnail provider's functionality to grab the thumbnail
            return getThumbnail(virtualImage);
        } finally {
            virtualImage.close();
        }
    }

    /**
     * 验证档案是否有正确的扩展名
     *
     * @param masterIndexFile the input file
     * @throws IllegalArgumentException if the file had invalid extension
     */
    private void verifyMasterIndexExtension(File masterIndexFile) {
        String extension = FilenameUtils.getExtension(masterIndexFile.getName());
        // The comparison is case-sensitive, so "X.DCMINDEX" is rejected.
        if (!extension.equals(MASTER_INDEX_EXTENSION)) {
            throw new IllegalArgumentException("DicomWsiThumbnailProvider requires the Master Index File as input");
        }
    }

    /**
     * 获取大小最小的数据档。
     *
     * @param masterIndexFile the Master Index File
     * @return the smallest data file
     * @throws Exception if there was an error parsing the Master Index File
     */
    private static File getSmallestLayerFile(File masterIndexFile) throws Exception {
        MyOptional<DicomVirtualImageMetaData> metaDataOptional = DicomMetaDataFileHandler.readMasterIndex(masterIndexFile);
        if (!metaDataOptional.isPresent()) {
            // An absent master index is reported as MScopeException, not as an empty result.
            throw new MScopeException("No master index found for " + masterIndexFile);
        }
        DicomVirtualImageMetaData metaData = metaDataOptional.get();
        SortedSet<File> filePathList = metaData.getDataFilePathList();
        return getSmallestFile(filePathList);
    }


    /**
     * Helper function to return the smallest file in the list of files
     *
     * @param filePathList the file list to traverse thru
     * @return the smallest file
     * @throws IllegalArgumentException if the file list is empty
     */
    private static File getSmallestFile(SortedSet<File> filePathList) {

        // Rejected up front so the loop always returns a file. Any File.length is below
        // Long.MAX_VALUE, so the first file always sets smallestFile.
        if (filePathList.isEmpty()) {
            throw new IllegalArgumentException("Cannot construct thumbnail: file list is empty.");
        }

        File smallestFile = null;
        long smallestSize = Long.MAX_VALUE;
        for (File file : filePathList) {
            // File.length is 0 for a missing file, so such a file wins. Ties keep the earliest
            // file in the set's sort order. For example, sizes 5, 3, 3 pick the second file.
            long size = file.length();
            if (size < smallestSize) {
                smallestFile = file;
                smallestSize = size;
            }
        }
        return smallestFile;
    }


}
