package com.quatetix.mscope.ems.imaging.virtual.type.bioview;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.DataConfiguration;
import org.apache.commons.configuration.INIConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Information class containing info relating to the slide and image.
 */
public class BioViewSlideInfo {

    private static final Logger LOGGER 
        = Logger.getLogger(BioViewSlideInfo.class);

    private static final String SCANNED_IMAGES_DIRECTORY 
        = "History";

    private static final String HISTORY_FILE_NAME
        = "History.txt";

    private static final String SCAN_DATA_FILE_NAME 
        = "ScanData.txt";

    private static final String SLIDE_FILE_NAME_ATTRIB_KEY 
        = "Slide";

    private static final String SCAN_FINISH_DATE_KEY 
        = "Task.Scan Finished";

    private static final String SCAN_START_DATE_KEY 
        = "Task.Scan Started";

    private static final String SCAN_DATE_STRING_PATTERN 
        = "EEEE,dd-MMM-yyyy,HH:mm:ss";

    private static final String JOB_FILE_EXTENSION 
        = ".job";

    private static final String SCAN_TASK_CONFIG_FILE_NAME_KEY 
        = "Task.Main-Scan Configuration File";

    /**
     * The magnification is read from the scan configuration file name by splitting on "x".
     * "Main_x40" gives ["Main_", "40"] and so 40. With no "x", or with only a trailing "x"
     * (trailing empty parts are removed by split), the result is 0.
     */
    private static final String MAGNIFICATION_VALUE_DELIMITER 
        = "x";

    private static final String TILE_PIXEL_WIDTH_KEY 
        = "Imaging.ImageSizeX";

    private static final String TILE_PIXEL_HEIGHT_KEY
        = "Imaging.ImageSizeY";

    private static final String TILE_COORDINATE_DELIMITER
        = "_";

    /**
     * Text from the first ';' onward in an INI value is treated as an inline comment and dropped
     * before parsing.
     */
    private static final String COMMENT_IDENTIFIER 
        = ";";

    private static final String TILE_OVERLAP_KEY 
        = "ScanList.Overlap size (in pixels)";

    private static final String SCAN_TIME_NAME 
        = "Total Scanning Time";

    private static final String NUMBER_FORMAT_PATTERN 
        = "#0.0#";

    private static final String SNAPSHOT_COUNT_NAME
        = "Total Snapshot Count";

    private static final String SLIDE_SIZE_NAME 
        = "Size on Disk";

    private static final String IMAGE_PIXEL_SIZE_NAME
        = "Size (pixel)";

    private static final String IMAGE_SIZE_NAME
        = "Size";

    private static final String MPP_NAME
        = "Microns per pixel";

    private static final String MAGNIFICATION_NAME
        = "Magnification";

    private final File scannedImagesDirectory;

    private final String slideFileName;

    private final Date scanFinishDate;

    private final Date scanStartDate;

    private final int magnification;

    private final PixelDimension tilePixelDimension;

    private final PixelDimension tileFovDimension;

    private final int pixelOverlapX;

    private final int pixelOverlapY;

    private final int layerNumber;

    private final int layerWidth;

    private final int layerHeight;

    private final double micronsPerPixel;

    private final Map<TileCoordinate, File> tileMap;

    /**
     * Constructor.
     * @param scanFinishDate The scanning finish date of this slide.
     * @param scanStartDate The scanning start date of this slide.
     * @param scannedImagesDirectory The directory where the scanned images are located.
     * @param slideFileName The name of the slide.
     * @param tileFovDimension The FOV dimension in microns.
     * @param tilePixelDimension The tile dimension in pixels.
     * @param layerNumber The layer number of this image.
     * @param pixelOverlapX The number of pixels that are overlapping in adjacent images.
     * @param pixelOverlapY The number of pixels that are overlapping in adjacent images.
     * @param layerWidth The layer width in pixels.
     * @param layerHeight The layer height in pixels.
     * @param micronsPerPixel The number of microns per pixel.
     * @param magnification The scanning magnification.
     * @param tileMap The map associating tile coordindates and image files within the layer.
     */
    public BioViewSlideInfo(Date scanFinishDate,
            Date scanStartDate,
            File scannedImagesDirectory,
            String slideFileName,
            PixelDimension tileFovDimension,
            PixelDimension tilePixelDimension,
            int layerNumber, 
            int pixelOverlapX,
            int pixelOverlapY,
            int layerWidth, 
            int layerHeight, 
            double micronsPerPixel,
            int magnification,
            Map<TileCoordinate, File> tileMap) {
        this.magnification = magnification;
        this.scanFinishDate = scanFinishDate;
        this.scanStartDate = scanStartDate;
        this.scannedImagesDirectory = scannedImagesDirectory;
        this.slideFileName = slideFileName;
        this.tileFovDimension = tileFovDimension;
        this.tilePixelDimension = tilePixelDimension;
        this.layerNumber = layerNumber;
        this.pixelOverlapX = pixelOverlapX;
        this.pixelOverlapY = pixelOverlapY;
        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;
        this.micronsPerPixel = micronsPerPixel;
        this.tileMap = tileMap;
    }

    /**
     * Return the tile scanning finish date of this slide.
     * @return The date this slide was scanned.
     */
    public Date getScanFinishDate() {
        return this.scanFinishDate;
    }

    /**
     * Return the name of the slide image file.
     * @return The name of this slide.
     */
    public String getSlideFileName() {
        return slideFileName;
    }

    /**
     * Return the amount of storage this slide occupies.
     * @return The size of this slide in bytes on the disk.
     */
    public long getStorageSize() {
        // Only the direct entries of the scanned-images directory are summed. Nested directories
        // are not descended into.
        long total = 0;
        for (File f : getFileList()) {
            total += f.length();
        }
        return total;
    }

    /**
     * Return the possibly-multiple file system objects relating to this slide.
     *
     * @return List of all files referring to this slide.
     */
    public List<File> getFileList() {
        // If the directory does not exist, listFiles returns null and Arrays.asList throws
        // NullPointerException.
        return  Arrays.asList(scannedImagesDirectory.listFiles());
    }

    /**
     * Return the layer number of this image.
     * @return The layer number of this slide.
     */
    public int getLayerNumber() {
        return layerNumber;
    }

    /**
     * Return the tile FOV dimension in microns.
     * @return The tile FOV dimension.
     */
    public PixelDimension getTileFovDimension() {
        return tileFovDimension;
    }

    /**
     * Return the tile dimension in pixels.
     * @return The tile's pixel dimension.
     */
    public PixelDimension getTilePixelDimension() {
        return tilePixelDimension;
    }

    /**
     * Return the layer height.
     * @return The height of the layers within this image.
     */
    public int getLayerHeight() {
        return layerHeight;
    }

    /**
     * Return the layer width.
     * @return The width of the layers within this image.
     */
    public int getLayerWidth() {
        return layerWidth;
    }

    /**
     * Return the pixel overlap of in the x direction.
     * @return The overlap in the x-direction.
     */
    public int getPixelOverlapX() {
        return pixelOverlapX;
    }

    /**
     * Return the pixel overlap in the y direction.
     * @return The overlap in the y-direction.
     */
    public int getPixelOverlapY() {
        return pixelOverlapY;
    }

    /**
     * Returns the map of tile coordinates to the files relating to this slide.
     * @return A map of this slide tile coordinates to files.
     */
    public Map<TileCoordinate, File> getTileMap() {
        // Read-only view, but the constructor keeps the caller's map itself, so later changes by
        // its builder show through.
        return Collections.unmodifiableMap(tileMap);
    }

    /**
     * Return the microns per pixel resolution of this slide.
     * @return The resolution of this slide in micrometers.
     */
    public double getMicronsPerPixel() {
        return micronsPerPixel;
    }

    /**
     * Return the magnification of this slide.
     * @return The slide magnification used during scanning.
     */
    public int getMagnification() {
        return magnification;
    }

    /**
     * Return a list of attributes associated with this image.
     * @return The attributes of this image.
     */
    public List<NameValuePair> getImageAttributes() {
        List<NameValuePair> attributes = new LinkedList<NameValuePair>();
        attributes.add(new ImmutableNameValuePair(SCAN_TIME_NAME,
                    parseScanDuration(this.scanStartDate, this.scanFinishDate)));
        attributes.add(new ImmutableNameValuePair(SNAPSHOT_COUNT_NAME,
                    "" + this.tileMap.size()));
        // Bytes are converted to MB and rounded. For example, 1,572,864 bytes is 1.5 MB and shows
        // as "2 MB".
        attributes.add(new ImmutableNameValuePair(SLIDE_SIZE_NAME,
                    "" + (int) Math.round(getStorageSize() / 1024.0 / 1024.0) + " MB"));
        attributes.add(new ImmutableNameValuePair(IMAGE_PIXEL_SIZE_NAME,
                    "" + this.layerWidth + " x " + this.layerHeight));

        DecimalFormat decimalFormat 
            = new DecimalFormat(NUMBER_FORMAT_PATTERN);

        // Width in pixels times microns per pixel, divided by 1000, gives mm. For example, 40000 ×
        // 0.25 / 1000 shows as "10.0". "#0.0#" prints one or two decimals.
        attributes.add(new ImmutableNameValuePair(IMAGE_SIZE_NAME,
                    "" +  decimalFormat.format(this.layerWidth * this.micronsPerPixel / 1000.0) + " x "
                    + decimalFormat.format(this.layerHeight * this.micronsPerPixel / 1000.0)
                    + " mm"));
        attributes.add(new ImmutableNameValuePair(MPP_NAME,
                    "" + decimalFormat.format(this.micronsPerPixel) + " \u00b5m/pixel"));
        // The int magnification goes through the same pattern, so 20 shows as "20.0".
        attributes.add(new ImmutableNameValuePair(MAGNIFICATION_NAME,
                    "" + decimalFormat.format(this.magnification)));
        return Collections.unmodifiableList(attributes);
    }

    /**
     * Parses the slide directory for slide information and returns it as a structured object.
     *
     * @param slideDirectory The directory specifying the slide to analyze.
     * @return The {@link BioViewSlideInfo} object representing this slide.
     * @throws MScopeException If the information could not be parsed.
     */
    public static BioViewSlideInfo generateSlideInfo(File slideDirectory) throws MScopeException {
        try {
            Configuration scanDataConfiguration 
                = new PropertiesConfiguration(new File(slideDirectory.getParent(), SCAN_DATA_FILE_NAME));
            String slideFileName = scanDataConfiguration.getString(SLIDE_FILE_NAME_ATTRIB_KEY, slideDirectory.getName());

            INIConfiguration iniConfiguration = new INIConfiguration();
            // Delimiter parsing is off so that comma-containing values, such as dates in the
            // pattern EEEE,dd-MMM-yyyy,HH:mm:ss, stay one string.
            iniConfiguration.setDelimiterParsingDisabled(true);
            FileReader taskReader = new FileReader(new File(slideDirectory, slideDirectory.getName() + ".tsk"));
            try {
                iniConfiguration.load(taskReader);
            } finally {
                taskReader.close();
            }

            DataConfiguration dataConfiguration = new DataConfiguration(iniConfiguration);
            Date scanFinishDate = dataConfiguration.getDate(
                    SCAN_FINISH_DATE_KEY, SCAN_DATE_STRING_PATTERN);
            Date scanStartDate = dataConfiguration.getDate(
                    SCAN_START_DATE_KEY, SCAN_DATE_STRING_PATTERN);

            int magnification = parseMagnification(iniConfiguration);

            File scannedImagesDirectory = new File(slideDirectory, SCANNED_IMAGES_DIRECTORY);

            PixelDimension tilePixelDimension = parseTilePixelDimension(iniConfiguration);
            Tuple2<PixelDimension, Integer> tileGeometry 
                = parseTileFovDimension(new File(slideDirectory, HISTORY_FILE_NAME));

            // Microns per pixel comes from the FOV width in microns over the tile width in pixels.
            // For example, 512 / 2048 = 0.25. The height is not used.
            double micronsPerPixel = tileGeometry._1.getWidth() / (double) tilePixelDimension.getWidth();

            // One overlap value from the job file is used for both axes.
            int tileOverlap = parseTileOverlap(parseJobFile(slideDirectory));
            Map<TileCoordinate, File> tileMap = parseTileMap(scannedImagesDirectory,
                    micronsPerPixel, tilePixelDimension, tileOverlap, tileGeometry._2);

            PixelDimension layerSize = parseLayerSize(tileMap.keySet(), tilePixelDimension, tileOverlap);

            // The layer number is always 0.
            int layerNumber = 0;
            return new BioViewSlideInfo(scanFinishDate, scanStartDate,
                    scannedImagesDirectory, slideFileName, tileGeometry._1,
                    tilePixelDimension, layerNumber, tileOverlap, tileOverlap,
                    layerSize.getWidth(), layerSize.getHeight(), micronsPerPixel, magnification, tileMap);
        } catch (Exception e) {
            // Every failure, including missing keys and unparsable numbers, surfaces as this
            // single MScopeException with the cause attached.
            throw new MScopeException("Could not generate slide info", e);
        }
    }

    private static int parseMagnification(Configuration scanTaskConfiguration) {
        String magnificationString 
            = scanTaskConfiguration.getString(SCAN_TASK_CONFIG_FILE_NAME_KEY);
        String[] elements = magnificationString.split(MAGNIFICATION_VALUE_DELIMITER);
        if (elements.length == 1) {
            return 0;
        } else {
            return Integer.parseInt(elements[1]);
        }
    }

    /**
     * Returns the first entry, in listFiles order, whose name contains ".job" anywhere. Throws
     * FileNotFoundException if there is none.
     */
    private static File parseJobFile(File slideDirectory) throws FileNotFoundException {
        for (File file : slideDirectory.listFiles()) {
            if (file.getName().contains(JOB_FILE_EXTENSION)) {
                return file;
            }
        }
        throw new FileNotFoundException();
    }

    private static PixelDimension parseTilePixelDimension(Configuration iniConfiguration) 
      throws MScopeException {
        Integer tileWidth 
            = Integer.parseInt(iniConfiguration.getString(TILE_PIXEL_WIDTH_KEY).split(COMMENT_IDENTIFIER)[0].trim());
        Integer tileHeight 
            = Integer.parseInt(iniConfiguration.getString(TILE_PIXEL_HEIGHT_KEY).split(COMMENT_IDENTIFIER)[0].trim());
        if (tileWidth != null && tileHeight != null) {
            return new PixelDimension(tileWidth, tileHeight);
        }
        throw new MScopeException("Could not parse tile pixel dimension");
    }

    private static Tuple2<PixelDimension, Integer> parseTileFovDimension(File historyFile) 
      throws IOException {
        // Expected layout: on the space-split first line, tokens 2 and 5 are the FOV width and
        // height. Every following line holds a y coordinate at token 2. A shorter line throws
        // ArrayIndexOutOfBoundsException.
        BufferedReader br = new BufferedReader(new FileReader(historyFile));
        try {
        String line = br.readLine();

        //parse regional tile info
        String[] strings = line.split(" ");
        Integer tileFovWidth = Integer.parseInt(strings[2].trim());
        Integer tileFovHeight = Integer.parseInt(strings[5].trim());

        //parse tile coordinate info
        Set<String> yCoordinates = new HashSet<String>();
        while ((line = br.readLine()) != null) {
            String[] coords = line.split(" ");
            // The count of distinct y values is the number of tile rows, which parseTileMap uses
            // to flip the y axis.
            yCoordinates.add(coords[2]);
        }

        return new Tuple2<PixelDimension, Integer>(new PixelDimension(tileFovWidth, tileFovHeight), 
                yCoordinates.size());
        } finally {
            br.close();
        }
    }

    private static Map<TileCoordinate, File> parseTileMap(File historyFolder,
            double micronsPerPixel, PixelDimension tilePixelDimension, int tileOverlap, int yTileCount) 
    throws MScopeException {
        Map<TileCoordinate, File> tileMap 
            = new HashMap<TileCoordinate, File>();

        //find slide offset in microns 
        PixelLocation imageOffsetInSlide = parseImageOffsetInSlide(historyFolder.list());

        // File names are read as "<x>_<y>_..." coordinates. Names with fewer than three parts are
        // skipped here, although two parts are enough to lower the offset.
        for (File imageFile : historyFolder.listFiles()) {
            String fileName = FileSlideUtil.getExternalReference(imageFile);

            String[] coordinate = fileName.split(TILE_COORDINATE_DELIMITER);
            if (coordinate.length > 2) {
                try {
                    // Column = round((x - minX) / mpp / (tileWidth - overlap)). For example, x =
                    // 1024, minX = 0, mpp 0.25 and tile 2048 with overlap 0 give column 2. The row
                    // is flipped: with 5 rows, the smallest y lands on row 4. A later file with
                    // the same coordinate replaces the earlier one.
                    TileCoordinate tileCoordinate 
                        = new TileCoordinate((int) Math.round((Integer.parseInt(coordinate[0]) - imageOffsetInSlide.getX())
                                    / micronsPerPixel / (tilePixelDimension.getWidth() - tileOverlap)),
                                yTileCount 
                                - (int) Math.round((Integer.parseInt(coordinate[1]) - imageOffsetInSlide.getY()) / micronsPerPixel
                                    / (tilePixelDimension.getHeight() - tileOverlap)) - 1);
                  tileMap.put(tileCoordinate, imageFile);
                } catch (NumberFormatException e) {
                  LOGGER.warn("Could not parse coordinate for file: " + fileName, e);
                }
            }
        }
        return tileMap;
    }

    private static PixelLocation parseImageOffsetInSlide(String[] fileNames) 
    throws MScopeException {
        // MAX_VALUE means "not yet seen"; if either axis stays unset, an exception is thrown. When
        // x parses but y fails, the x minimum is still updated.
        int xOffset = Integer.MAX_VALUE;
        int yOffset = Integer.MAX_VALUE;
        for (String fileName : fileNames) {
            String[] elements = fileName.split(TILE_COORDINATE_DELIMITER);
            if (elements.length >= 2) {
                try {
                    xOffset = Math.min(Integer.parseInt(elements[0]), xOffset);
                    yOffset = Math.min(Integer.parseInt(elements[1]), yOffset);
                } catch (NumberFormatException e) {
                    LOGGER.warn("Could not parse Offset for file with name: " + fileName, e);
                }
            }
        }
        if (xOffset != Integer.MAX_VALUE && yOffset != Integer.MAX_VALUE) {
            return new PixelLocation(xOffset, yOffset);
        } else {
            throw new MScopeException("Could not parse image offset");
        }
    }

    private static int parseTileOverlap(File jobFile) 
      throws ConfigurationException, MScopeException {
        Configuration jobConfig = new INIConfiguration(jobFile);
        // The value is trimmed after the ';' comment is cut off.
        Integer overlap = Integer.parseInt(jobConfig.getString(TILE_OVERLAP_KEY)
                .split(COMMENT_IDENTIFIER)[0].trim());
        if (overlap != null) {
            return overlap;
        }
        throw new MScopeException("Could not parse tile overlap");
    }

    private static PixelDimension parseLayerSize(Set<TileCoordinate> tileCoordinates, 
            PixelDimension tileDimension, int tileOverlap) {
        // Size is (highest index + 1) times the step of tile size minus overlap. For example, 3
        // columns of 2048 px with 48 px overlap give 6000. An empty set gives 0 x 0.
        int xCount = 0;
        int yCount = 0;
        for (TileCoordinate tileCoordinate : tileCoordinates) {
            xCount = Math.max(xCount, tileCoordinate.getX() + 1);
            yCount = Math.max(yCount, tileCoordinate.getY() + 1);
        }
        return new PixelDimension(xCount * (tileDimension.getWidth() - tileOverlap),
                                  yCount * (tileDimension.getHeight() - tileOverlap));
    }

    private static String parseScanDuration(Date scanStartTime, Date scanFinishTime) {
        long scanStartMillis = scanStartTime.getTime();
        long scanFinishMillis = scanFinishTime.getTime();

        // Hours are not capped at 24. For example, 3,723,000 ms gives "01:02:03 s". A finish
        // before the start yields negative parts.
        long duration = scanFinishMillis - scanStartMillis;
        int hours = (int) (duration / 3600000);
        duration = duration % 3600000;
        int minutes = (int) (duration / 60000);
        duration = duration % 60000;
        int seconds = (int) (duration / 1000);

        StringBuilder sb = new StringBuilder();
        sb.append(formatTimeElement(hours)).append(":");
        sb.append(formatTimeElement(minutes)).append(":");
        sb.append(formatTimeElement(seconds)).append(" s");
        return sb.toString();
    }

    /**
     * Pads to at least two characters, so 5 becomes "05". Longer values are returned unchanged.
     */
    private static String formatTimeElement(int timeElement) {
        StringBuilder sb = new StringBuilder("" + timeElement);
        if (sb.length() >= 2) {
            return sb.toString();
        } else {
            while (sb.length() < 2) {
                sb.insert(0, "0");
            }
            return sb.toString();
        }
    }

}
