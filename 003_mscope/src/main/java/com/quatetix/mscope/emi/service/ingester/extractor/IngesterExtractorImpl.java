/*
 * Reads one image file through VirtualImagePool and describes it as an IngesterFile. File details
 * come only from FileSlide images, while format and manufacturer come from any image; multi-file
 * layout, viewer support, the requested metadata pairs and a DICOM WSI flag are added after that.
 * The finally block checks the image back into the pool whatever happens after checkout.
 */
package com.quatetix.mscope.emi.service.ingester.extractor;

import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomVirtualImageMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.unsupported.UnsupportedVirtualImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IngesterExtractorImpl implements IngesterExtractor {

    private static final String DICOM_IS_WSI = "isWsi";

    public IngesterFile extract(File file) throws Exception {
        // An empty name list means no image metadata pairs are copied.
        return extract(file, new String[]{});
    }

    public IngesterFile extract(File file, String[] metadataAttributes) throws Exception {
        VirtualImage vi = null;
        try {
            // If checkout throws, vi stays null and nothing is checked in.
            vi = VirtualImagePool.getInstance().checkoutVirtualImage(file, -1.0F, false);

            Map<String, Object> attributes = new HashMap<>();

            if (vi instanceof FileSlide) {
                FileSlide fs = (FileSlide)vi;

                attributes.put(IngesterFile.REFERENCE, fs.getExternalReference());
                attributes.put(IngesterFile.FILE_NAME, fs.getFileName());
                attributes.put(IngesterFile.FILE_SIZE, fs.storageSize());
                attributes.put(IngesterFile.SCAN_DATE, fs.getScannedDate());
            }
            // Both keys are always present, so a null manufacturer from the image replaces the
            // GENERIC default with null.
            attributes.put(IngesterFile.FORMAT, vi.getFormat());
            attributes.put(IngesterFile.MANUFACTURER, vi.getManufacturer());

            IngesterFile ingesterFile = new IngesterFile(file, attributes);

            if (vi instanceof MultiFileSlide) {
                MultiFileSlide mfs = (MultiFileSlide)vi;
                ingesterFile.setMediaFiles(mfs.getFileList());
                ingesterFile.setRelativeRoot(mfs.getSlideRoot());
                ingesterFile.setMultiFile(true);
            }

            if (vi instanceof UnsupportedVirtualImage) {
                ingesterFile.setSupportedByViewer(false);
            } else {
                ingesterFile.setSupportedByViewer(true);
            }

            // Pairs are appended directly rather than through addAttributes, so they come out in
            // the order of the requested names and repeats are kept; for example, asking for
            // Instance Number when the image has Instance Number=3 appends that pair unchanged.
            for (String metadataAttribute : metadataAttributes) {
                for (NameValuePair nameValuePair : vi.getAttributeNameValuePairs()) {
                    if (metadataAttribute.equals(nameValuePair.getName())) {
                        ingesterFile.getCustomAttributes().add(nameValuePair);
                    }
                }
            }
            
            // The flag is stored under isWsi as the string "true" or "false".
            if(vi instanceof DicomVirtualImageMultiplexer) {
                DicomVirtualImageMultiplexer dicomImage = (DicomVirtualImageMultiplexer) vi;
                boolean isWsi = dicomImage.isWsi();
                ingesterFile.getCustomAttributes().add(new ImmutableNameValuePair(DICOM_IS_WSI, Boolean.toString(isWsi)));
            }

            return ingesterFile;
        } finally {
            if (vi != null) {
                VirtualImagePool.getInstance().checkinVirtualImage(vi);
            }
        }
    }

}
