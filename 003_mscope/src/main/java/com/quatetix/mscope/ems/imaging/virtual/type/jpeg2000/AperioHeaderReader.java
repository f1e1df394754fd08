/*
 * Pulls scanner metadata out of a JPEG2000 XML header with regular expressions and writes it into
 * a MutableJPEG2KVirtualImage. JPEG2KVirtualImage.open calls matches first, which only searches
 * for a fixed marker text. On a hit it calls readHeaders on the same XML and then records
 * getManufacturerName. readHeaders sets magnification and microns per pixel when found, logging at
 * info level otherwise, then copies the listed info fields.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000;

import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class for reading the XML metadata inserted in JPEG2000 files produced by Aperio slide scanners.
 *
 * @see JPEG2KVirtualImage#headerReaders
 */
public class AperioHeaderReader implements VendorSpecificJ2KHeaderReader {

    private static final Logger LOGGER = Logger.getLogger(AperioHeaderReader.class);

    private static final Pattern APERIO_XML_PATTERN = Pattern.compile("<description>Aperio Image Library");
    /**
     * Captures the integer after AppMag, with optional spaces around the equals sign; "AppMag =
     * 20" gives "20".
     */
    private static final Pattern APERIO_MAG_PATTERN = Pattern.compile("AppMag\\s*=\\s*(\\d+)"); // Nominal magnification
    /**
     * The class accepts any run of digits and dots, so "1.2.3" is captured too and makes
     * Double.valueOf throw NumberFormatException out of readHeaders.
     */
    private static final Pattern APERIO_RES_PATTERN = Pattern.compile("MPP\\s*=\\s*([\\d\\.]+)"); // Microns per pixel

    // Fields copied verbatim into the image's name/value pairs
    private static final List<String> APERIO_INFO_FIELDS = Arrays.asList("ScanScope ID", "ImageID", "Date", "Time", "Filename", "DSR ID",
            "ICC Profile", "Focus Offset", "LineCameraSkew", "LineAreaXOffset", "LineAreaYOffset");
    private static final List<Pattern> APERIO_INFO_PATTERNS = new ArrayList<>(APERIO_INFO_FIELDS.size());

    static {
        for (String field : APERIO_INFO_FIELDS) {
            // A field counts only after '|' or '>', and its value runs lazily to the next '|' or
            // "</" and is trimmed, so "|ImageID = 42|" yields ("ImageID", "42"). Names are
            // inserted unescaped as regex source.
            APERIO_INFO_PATTERNS.add(Pattern.compile("(?:\\||>)\\s*(" + field + ")\\s*=\\s*(.*?)\\s*(?:\\||</)"));
        }
    }

    @Override
    public boolean matches(String xmlData) {
        return APERIO_XML_PATTERN.matcher(xmlData).find();
    }

    @Override
    public String getManufacturerName() {
        return VirtualImageUtils.ImageType.APERIO_ACI.getManufacturer();
    }

    @Override
    public void readHeaders(String xmlData, MutableJPEG2KVirtualImage targetImage) {
        final Matcher magMatcher = APERIO_MAG_PATTERN.matcher(xmlData);
        if (magMatcher.find()) {
            targetImage.setApparentMagnification(Math.round(Float.valueOf(magMatcher.group(1))));
        } else {
            LOGGER.info("Could not determine magnification for image " + targetImage.getImageFileName());
        }
        final Matcher resMatcher = APERIO_RES_PATTERN.matcher(xmlData);
        if (resMatcher.find()) {
            final double res = Double.valueOf(resMatcher.group(1));
            targetImage.setMicronsPerPixel(res);
        } else {
            LOGGER.info("Could not determine resolution for image " + targetImage.getImageFileName());
        }
        // Only the first occurrence of each field is copied; absent fields are skipped without
        // logging.
        for (Pattern infoPattern : APERIO_INFO_PATTERNS) {
            final Matcher infoMatcher = infoPattern.matcher(xmlData);
            if (infoMatcher.find()) {
                targetImage.addNameValuePair(infoMatcher.group(1), infoMatcher.group(2));
            }
        }
    }
}
