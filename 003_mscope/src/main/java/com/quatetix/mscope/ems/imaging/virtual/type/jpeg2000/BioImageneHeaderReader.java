/*
 * Reads magnification and scan resolution from JPEG2000 XML headers whose values sit in quoted
 * attributes, writing them into a MutableJPEG2KVirtualImage. A value that is not found is logged
 * at info level and left unset. Recognition is a plain text search for the element marker, with no
 * XML parsing.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000;

import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class for reading the XML metadata inserted in JPEG2000 files produced by BioImagene slide scanners.
 *
 * @see JPEG2KVirtualImage#headerReaders
 */
class BioImageneHeaderReader implements VendorSpecificJ2KHeaderReader {

    private static final Logger LOGGER = Logger.getLogger(BioImageneHeaderReader.class);

    /**
     * The trailing space requires the element name to be followed by whitespace, so a longer
     * element name starting the same way does not match.
     */
    private static final Pattern BIOIMAGENE_XML_PATTERN = Pattern.compile("<iScan ");
    /**
     * Matches a quoted integer such as Magnification="20"; Integer.valueOf throws
     * NumberFormatException if the digits exceed the int range.
     */
    private static final Pattern BIOIMAGENE_MAG_PATTERN = Pattern.compile("Magnification=\"(\\d+)\"");
    /**
     * Quoted digits and dots, e.g. ScanRes="0.46" becomes 0.46 passed to setMicronsPerPixel.
     */
    private static final Pattern BIOIMAGENE_RES_PATTERN = Pattern.compile("ScanRes=\"([\\d\\.]+)\"");

    @Override
    public void readHeaders(String xmlData, MutableJPEG2KVirtualImage targetImage) {
        final Matcher magMatcher = BIOIMAGENE_MAG_PATTERN.matcher(xmlData);
        if (magMatcher.find()) {
            targetImage.setApparentMagnification(Integer.valueOf(magMatcher.group(1)));
        } else {
            LOGGER.info("Could not determine magnification for image " + targetImage.getImageFileName());
        }
        final Matcher resMatcher = BIOIMAGENE_RES_PATTERN.matcher(xmlData);
        if (resMatcher.find()) {
            final double res = Double.valueOf(resMatcher.group(1));
            targetImage.setMicronsPerPixel(res);
        } else {
            LOGGER.info("Could not determine resolution for image " + targetImage.getImageFileName());
        }
    }

    @Override
    public boolean matches(String xmlData) {
        return BIOIMAGENE_XML_PATTERN.matcher(xmlData).find();
    }

    @Override
    public String getManufacturerName() {
        return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getManufacturer();
    }
}
