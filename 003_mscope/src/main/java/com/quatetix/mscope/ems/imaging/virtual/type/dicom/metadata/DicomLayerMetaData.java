/*
 * Reads one DICOM file through dcm4che2 into a description of a single image layer: identifying
 * UIDs, manufacturer, frame count, whole-image and tile pixel sizes, pixel spacing, and the
 * position of each frame. The constructor does all the work in a fixed order. It reads raw tag
 * values first, then computes the fields derived from them: microns per pixel, apparent
 * magnification, total pixel count, tile grid counts and the metadata file name. Last, it builds
 * one DicomTileMetaData per item of the per-frame sequence. The z layer comes from a single tile's
 * z offset. Layers sort largest first, then by file, and the setters change one field each without
 * recomputing anything derived from it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;

public class DicomLayerMetaData implements Comparable<DicomLayerMetaData>, DicomMetaData {

    /**
     * Built with getClass(), so the logger is named after the runtime subclass when there is one.
     */
    protected final Logger LOGGER = Logger.getLogger(getClass());

    private static final long serialVersionUID = 4585785494330885170L;
    /**
     * Passed to DicomMetaDataFileHandler.changeFileExtension to build metaDataFile from file.
     */
    public static final String DCM_METADATA_FILE_EXTENSION = "dcmmetadata";

    private static final int MILLI_TO_MICRON_CONVERSION = 1_000; // 1 mm = 1000 microns
    /**
     * Divided by micronsPerPixel in calculateMagnification; for example, 0.25 microns per pixel
     * gives 9.04896 / 0.25 = 36.2, truncated to 36.
     */
    private static final double MICRON_PER_PIXEL_MAGNIFICATION_CONVERSION_FACTOR = 9.04896;


    private String frameOfReference;
    private String seriesInstanceUid;
    private String sopClassUid;
    private String mediaStorageSopClassUid;
    private String manufacturer;

    private int numberOfTiles; // from numberOfFrames attribute
    private int totalPixelMatrixColumns;
    private int totalPixelMatrixRows;
    /**
     * Columns times rows held as a long; this is the primary key compareTo sorts layers by.
     */
    private long totalPixelMatrixSize;
    private int tileWidth;
    private int tileHeight;

    /**
     * Tiles per row and per column, derived in the constructor from the total size and the tile
     * size.
     */
    private int xTileCount;
    private int yTileCount;
    /**
     * The first PixelSpacing value (millimetres) times 1000; it becomes -1000 when that value does
     * not parse.
     */
    private double micronsPerPixel;
    private int apparentMagnification;

    private File file;
    private File metaDataFile;

    /**
     * One entry per item of the per-frame sequence, in item order, filled by readTilesMetaData.
     */
    private List<DicomTileMetaData> tilesdata = new ArrayList<>();
    /**
     * The constructor sets both overlaps to 0; only the setters give them other values.
     */
    private float overlapX;
    private float overlapY;

    /**
     * Instance number of the file, or -1 when that tag is absent.
     */
    private int layerNumber = -1;

    private DicomImageType imageType;
    /**
     * Only records whether the pixel data provider URL tag exists; its value is not kept.
     */
    private boolean pixelDataProviderUrlFound;

    /**
     * Reads no file and leaves every field at its default apart from layerNumber -1 and an empty
     * tilesdata; all values then come from setters.
     */
    @Deprecated
    DicomLayerMetaData() {}

    /**
     * Fills every field from the file's DICOM object or throws, so no partly read layer is
     * returned; a missing per-frame sequence surfaces as MalformedDicomFileException from the last
     * step.
     */
    DicomLayerMetaData(File file) throws IOException, MalformedDicomFileException {
        // Assigned first because generateMetaDataFilename and later error messages read it.
        this.file = file;
        DicomObject dicomObject = DicomMetaDataUtil.extractDicomObjectFromFile(file);

        seriesInstanceUid = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 2097166), "SeriesInstanceUID");
        frameOfReference = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 2097234), "FrameOfReferenceUID");
        sopClassUid = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 524310), "SOPClassUID");
        mediaStorageSopClassUid = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 131074), "MediaStorageSOPClassUID");
        manufacturer = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 524400), "Manufacturer");
        numberOfTiles = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 2621448), "NumberOfFrames");
        String pixelSpacingString =  DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 1375769129,
            2658576, 2621488), "PixelSpacing");
        // Must run before calculateMagnification, which divides by this value.
        micronsPerPixel = calculateMicronsPerPixel(pixelSpacingString);
        apparentMagnification = calculateMagnification(micronsPerPixel);

        totalPixelMatrixColumns = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 4718598), "TotalPixelMatrixColumns");
        totalPixelMatrixRows = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 4718599), "TotalPixelMatrixRows");
        // Uses the column and row values read just above, so it has to stay below them.
        totalPixelMatrixSize = calculateTotalPixelMatrixSize(totalPixelMatrixColumns, totalPixelMatrixRows);
        tileWidth = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 2621457), "Columns");
        tileHeight = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 2621456), "Rows");
        layerNumber = getInstanceNumber(dicomObject);

        // Depends on tileWidth and tileHeight, which are read a few lines earlier.
        xTileCount = calculateXTileCount(totalPixelMatrixColumns, tileWidth);
        yTileCount = calculateYTileCount(totalPixelMatrixRows, tileHeight);
        String[] imageTypeStrings = DicomMetaDataUtil.getOptionalValue(DicomMetaDataUtil.getTagMultiStringValueFromDicomObject(dicomObject, 524296), "ImageType");
        imageType = new DicomImageType(imageTypeStrings);
        // Needs file, which is set at the top of the constructor.
        metaDataFile = generateMetaDataFilename();
        overlapX = 0;
        overlapY = 0;

        // Only presence is kept; the URL string itself is dropped.
        MyOptional<String> pixelDataProviderURLOptional = DicomMetaDataUtil.getTagStringValueFromDicomObject(dicomObject, 2654176);
        pixelDataProviderUrlFound = pixelDataProviderURLOptional.isPresent();

        // Runs last and throws when the per-frame sequence is missing, which aborts construction.
        readTilesMetaData(dicomObject);
    }



    /**
     * Returns -1 when the instance number tag is absent, the same value layerNumber starts with,
     * so both paths give one marker for an unknown number.
     */
    @JsonIgnore
    private Integer getInstanceNumber(DicomObject dicomObject) throws MalformedDicomFileException {
        MyOptional<Integer> instanceOptional = DicomMetaDataUtil.getTagIntValueFromDicomObject(dicomObject, 2097171);

        if (instanceOptional.isPresent()) {
            return instanceOptional.get();
        }
        else {
            return -1;
        }
    }

    /**
     * Example: "0.00025\0.00025" yields 0.00025 mm, times 1000 gives 0.25 microns per pixel.
     */
    private static double calculateMicronsPerPixel(String pixelSpacingString) {
        double pixelSpacing = extractPixelSpacingFromDicomString(pixelSpacingString);
        return pixelSpacing * MILLI_TO_MICRON_CONVERSION;
    }

    /**
     * Keeps only the X spacing before the first backslash; the split pattern is a regex, so its
     * escaped form matches one literal backslash, and a string without one is parsed whole. A
     * first part that is not a number returns -1, which calculateMicronsPerPixel turns into -1000.
     */
    private static double extractPixelSpacingFromDicomString(String pixelSpacingString) {
        // X_spacing\Y_spacing, only extracting X
        String[] strings = pixelSpacingString.split("\\\\");
        String firstString = strings[0];
        try {
            return Double.parseDouble(firstString);
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The cast truncates toward zero. At -1000 microns (unparseable spacing) the result is 0. At
     * exactly 0 microns the division gives +Infinity, and the cast turns that into
     * Integer.MAX_VALUE.
     */
    private static int calculateMagnification(double micronsPerPixel) {
        return (int) (MICRON_PER_PIXEL_MAGNIFICATION_CONVERSION_FACTOR / micronsPerPixel);
    }

    /**
     * Widens before multiplying so large slides do not overflow int: 100000 x 50000 =
     * 5,000,000,000, which is above Integer.MAX_VALUE.
     */
    private static long calculateTotalPixelMatrixSize(int totalPixelMatrixColumns, int totalPixelMatrixRows) {
        return (long) totalPixelMatrixColumns * totalPixelMatrixRows;
    }

    private static int calculateXTileCount(int totalPixelWidth, int tilePixelWidth) {
        return MathUtils.divideAndRoundUp(totalPixelWidth, tilePixelWidth);
    }

    private static int calculateYTileCount(int totalPixelHeight, int tilePixelHeight) {
        return MathUtils.divideAndRoundUp(totalPixelHeight, tilePixelHeight);
    }

    /**
     * Rebuilds tilesdata from the per-frame sequence element, one DicomTileMetaData per item in
     * item order. Each value is looked up with both the root object and the item, then parsed with
     * NumberUtils, which returns 0 or 0.0 for a null or unparseable string instead of throwing.
     */
    private void readTilesMetaData(DicomObject rootDicomObject) throws MalformedDicomFileException {

            MyOptional<DicomElement> tilesSequenceDicomElementOptional =
                    DicomMetaDataUtil.getElementFromDicomObject(rootDicomObject, 1375769136);

            // A missing sequence is treated as a malformed file rather than left as an empty tile
            // list.
            if (!tilesSequenceDicomElementOptional.isPresent()){
                throw new MalformedDicomFileException("Required field can't be found: PerframeFunctionalGroupsSequence");
            }

            DicomElement tilesSequenceDicomElement = tilesSequenceDicomElementOptional.get();
            // Cleared so that a second call replaces the tiles instead of appending duplicates.
            tilesdata.clear();

            // An empty sequence leaves tilesdata empty, and getAnyTileMetaData then throws.
            for (int i = 0; i < tilesSequenceDicomElement.countItems(); i++) {

                DicomObject tileDicomObject = tilesSequenceDicomElement.getDicomObject(i);

                String indexInSequence = DicomMetaDataUtil.getOptionalValue(
                    DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 2134289, 2134359), "DimensionIndexValues");

                String xOffset = DicomMetaDataUtil.getOptionalValue(
                    DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 4719130, 4196138), "XOffsetInSlideCoordinateSystem");

                String yOffset = DicomMetaDataUtil.getOptionalValue(
                    DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 4719130, 4196154), "YOffsetInSlideCoordinateSystem");

                String zOffset = DicomMetaDataUtil.getOptionalValue(
                   DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 4719130, 4196170), "ZOffsetInSlideCoordinateSystem");

                String columnPosition = DicomMetaDataUtil.getOptionalValue(
                   DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 4719130, 4719134), "ColumnPositionInTotal");

                String rowPosition = DicomMetaDataUtil.getOptionalValue(
                   DicomMetaDataUtil.getValueFromDicomObject(rootDicomObject, tileDicomObject, 4719130, 4719135), "RowPositionInTotalImagePixelMatrix");

                DicomTileMetaData tile = new DicomTileMetaData();
                // Example: "7" becomes 7, while null or "7a" becomes 0 and cannot be told apart
                // from a real 0.
                tile.setIndexInSequence(NumberUtils.toInt(indexInSequence));
                tile.setXOffset(NumberUtils.toDouble(xOffset));
                tile.setYOffset(NumberUtils.toDouble(yOffset));
                tile.setZOffset(NumberUtils.toDouble(zOffset));
                tile.setPixelMatrixColumnPosition(NumberUtils.toInt(columnPosition));
                tile.setPixelMatrixRowPosition(NumberUtils.toInt(rowPosition));

                tilesdata.add(tile);
            }

    }

    /**
     * Throws with the file's absolute path instead of returning absent; an empty tile list is the
     * case that triggers it.
     */
    @JsonIgnore
    public DicomTileMetaData getAnyTileMetaData() throws MalformedDicomFileException {

        MyOptional<DicomTileMetaData> anyTileOptional = getAnyTile();
        if (!anyTileOptional.isPresent()) {
            throw new MalformedDicomFileException("Unable to retreive tile metadata from " + file.getAbsolutePath());
        }

        return anyTileOptional.get();
    }

    /**
     * Takes the first element of getTilesdata, which after construction is the first sequence
     * item, or returns absent when the list is empty.
     */
    private MyOptional<DicomTileMetaData> getAnyTile() {
        List<DicomTileMetaData> tilesdata = getTilesdata();
        if (!tilesdata.isEmpty()) {
            return MyOptional.of(tilesdata.iterator().next());
        }
        return MyOptional.absent();
    }

    public int calculateZLayer() throws MalformedDicomFileException {
        // Uses the z offset of any single tile; all tiles are expected to share one z layer.
        DicomTileMetaData aTile = getAnyTileMetaData();
        double zOffsetDouble = aTile.getZOffset();
        return convertDoubleToIntWithoutRounding(zOffsetDouble);
    }

    /**
     * Accepts only whole numbers: 3.0 returns 3 and 2.5 throws. NaN and infinity also throw,
     * because their remainder by 1 is NaN. Whole values outside int range are clamped by the cast.
     */
    private static int convertDoubleToIntWithoutRounding(double value) throws MalformedDicomFileException {
        if ( (value % 1) != 0) {
            throw new MalformedDicomFileException("Dicom Z offset [" + value + "] is not a valid value. It can't be a fractional number.");
        }
        return (int) value;
    }

    /**
     * A layer with more pixels sorts first, so 4000x3000 comes before 2000x1500. Layers of the
     * same size are ordered by their file, so sorted sets keep every file's layer, even when two
     * share a size.
     */
    @Override
    public int compareTo(DicomLayerMetaData other) {

        //intentionally reversed order: larger layers sort first
        Long size1 = getTotalPixelMatrixSize();
        Long size2 = other.getTotalPixelMatrixSize();
        int totalSizeCompare = size2.compareTo(size1);
        // File.compareTo orders abstract pathnames lexicographically, so equal-size layers follow
        // their paths.
        if (totalSizeCompare == 0) {
            //layers of equal size compare as equal only for the same file
            return getFile().compareTo(other.getFile());
        }
        return totalSizeCompare;
    }

    /**
     * Changes only the tile width; xTileCount keeps its earlier value.
     */
    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    /**
     * Changes only the tile height; yTileCount keeps its earlier value.
     */
    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    /**
     * metaDataFile is not regenerated, but later error messages and tie-breaks in compareTo use
     * the new file.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public String getFrameOfReference() {
        return frameOfReference;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getSopClassUid() {
        return sopClassUid;
    }

    public String getMediaStorageSopClassUid() {
        return mediaStorageSopClassUid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public long getTotalPixelMatrixSize() {
        return totalPixelMatrixSize;
    }

    public void setFrameOfReference(String frameOfReference) {
        this.frameOfReference = frameOfReference;
    }

    public void setSeriesInstanceUid(String seriesInstanceUid) {
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public void setSopClassUid(String sopClassUid) {
        this.sopClassUid = sopClassUid;
    }

    public void setMediaStorageSopClassUid(String mediaStorageSopClassUid) {
        this.mediaStorageSopClassUid = mediaStorageSopClassUid;
    }

    public int getTotalPixelMatrixColumns() {
        return totalPixelMatrixColumns;
    }

    /**
     * totalPixelMatrixSize and xTileCount keep their earlier values.
     */
    public void setTotalPixelMatrixColumns(int totalPixelMatrixColumns) {
        this.totalPixelMatrixColumns = totalPixelMatrixColumns;
    }

    public int getTotalPixelMatrixRows() {
        return totalPixelMatrixRows;
    }

    /**
     * totalPixelMatrixSize and yTileCount keep their earlier values.
     */
    public void setTotalPixelMatrixRows(int totalPixelMatrixRows) {
        this.totalPixelMatrixRows = totalPixelMatrixRows;
    }

    /**
     * Sets compareTo's sort key directly, independent of the stored columns and rows.
     */
    public void setTotalPixelMatrixSize(long totalPixelMatrixSize) {
        this.totalPixelMatrixSize = totalPixelMatrixSize;
    }

    public void setPixelDataProviderUrlFound(boolean pixelDataProviderUrlFound) {
        this.pixelDataProviderUrlFound = pixelDataProviderUrlFound;
    }

    public boolean isPixelDataProviderUrlFound() {
        return pixelDataProviderUrlFound;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public float getOverlapX() {
        return overlapX;
    }

    public float getOverlapY() {
        return overlapY;
    }

    public void setOverlapX(float overlapX) {
        this.overlapX = overlapX;
    }

    public void setOverlapY(float overlapY) {
        this.overlapY = overlapY;
    }

    public File getFile() {
        return file;
    }

    public int getXTileCount() {
        return xTileCount;
    }

    public int getYTileCount() {
        return yTileCount;
    }

    public void setXTileCount(int xTileCount) {
        this.xTileCount = xTileCount;
    }

    public void setYTileCount(int yTileCount) {
        this.yTileCount = yTileCount;
    }

    /**
     * Returns the stored list itself, so callers that add or remove tiles change this layer and
     * what getAnyTile returns.
     */
    public List<DicomTileMetaData> getTilesdata() {
        return tilesdata;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to it show up here.
     */
    public void setTilesdata(List<DicomTileMetaData> tilesdata) {
        this.tilesdata = tilesdata;
    }

    public int getNumberOfTiles() {
        return numberOfTiles;
    }

    public void setNumberOfTiles(int numberOfTiles) {
        this.numberOfTiles = numberOfTiles;
    }

    public double getMicronsPerPixel() {
        return micronsPerPixel;
    }

    /**
     * apparentMagnification keeps its earlier value.
     */
    public void setMicronsPerPixel(double micronsPerPixel) {
        this.micronsPerPixel = micronsPerPixel;
    }

    public int getApparentMagnification() {
        return apparentMagnification;
    }

    public void setApparentMagnification(int apparentMagnification) {
        this.apparentMagnification = apparentMagnification;
    }

    public DicomImageType getImageType() {
        return imageType;
    }

    public void setImageType(DicomImageType imageType) {
        this.imageType = imageType;
    }

    public File getMetaDataFile() {
        return metaDataFile;
    }

    public void setMetaDataFile(File metaDataFile) {
        this.metaDataFile = metaDataFile;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }

    /**
     * Built from the current file each call; the stored metaDataFile changes only through the
     * constructor or setMetaDataFile.
     */
    @Override
    public File generateMetaDataFilename() {
        return DicomMetaDataFileHandler.changeFileExtension(file, DCM_METADATA_FILE_EXTENSION);
    }

    /**
     * Lists every field, including each tile through the list's own toString, so the output grows
     * with the number of frames.
     */
    @Override
    public String toString() {
        return "DicomLayerMetaData{" +
            "frameOfReference='" + frameOfReference + '\'' +
            ", seriesInstanceUid='" + seriesInstanceUid + '\'' +
            ", sopClassUid='" + sopClassUid + '\'' +
            ", mediaStorageSopClassUid='" + mediaStorageSopClassUid + '\'' +
            ", manufacturer='" + manufacturer + '\'' +
            ", numberOfTiles=" + numberOfTiles +
            ", totalPixelMatrixColumns=" + totalPixelMatrixColumns +
            ", totalPixelMatrixRows=" + totalPixelMatrixRows +
            ", totalPixelMatrixSize=" + totalPixelMatrixSize +
            ", tileWidth=" + tileWidth +
            ", tileHeight=" + tileHeight +
            ", xTileCount=" + xTileCount +
            ", yTileCount=" + yTileCount +
            ", micronsPerPixel=" + micronsPerPixel +
            ", apparentMagnification=" + apparentMagnification +
            ", file=" + file +
            ", metaDataFile=" + metaDataFile +
            ", tilesdata=" + tilesdata +
            ", overlapX=" + overlapX +
            ", overlapY=" + overlapY +
            ", layerNumber=" + layerNumber +
            ", imageType=" + imageType +
            ", pixelDataProviderUrlFound=" + pixelDataProviderUrlFound +
            '}';
    }
}
