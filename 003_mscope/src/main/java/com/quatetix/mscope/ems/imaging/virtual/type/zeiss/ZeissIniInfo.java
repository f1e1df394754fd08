/*
 * Reads a Zeiss slide's INI configuration and the files it names, and exposes layer geometry,
 * magnification and per-tile positions. The constructor parses the INI, opens the index file and
 * each data file read-only, then reads the tile position map from the data file whose indicator
 * byte is zero. Any failure after parsing closes what was opened and is rethrown as
 * MScopeException. Most values are read on first call and cached in fields that start at -1, so a
 * negative value means not yet read. Inner layer objects read their own section of the same
 * configuration and derive upper-layer sizes from the bottom layer through powers of two of the
 * concatenation factor.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.ConversionUtil;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.INIConfiguration;
import org.apache.log4j.Logger;

/**
 * Contains information from .ini files for Zeiss-Slides.
 * 
 */
public class ZeissIniInfo {
    
    private static final Logger LOGGER = Logger.getLogger(ZeissIniInfo.class);
    
    /**
     * Layer whose size comes from tile counts and overlap; upper layers scale its width, height
     * and magnification.
     */
    public final static int BOTTOM_LAYER_NUMBER = 0;

    private static int ZEISS_POSITION_MAP_INDICATOR_OFFSET = 0x128; // a zero byte here marks the data file holding the position map
    /**
     * The map begins one byte after the indicator byte, as absolute positions within the chosen
     * data file.
     */
    private static int ZEISS_POSITION_MAP_OFFSET = 0x129; // start of the position map
    
    /**
     * Contains information about a layer in a Zeiss layer stack
     * 
     */
    public class ZeissLayerIniInfo implements ZeissLayerInfo {
        
        private int layerNumber;

        /**
         * Configuration section prefix for this layer, e.g. layer 2 reads keys under
         * "LAYER_0_LEVEL_2_SECTION".
         */
        private String section;

        /**
         * This and the fields below use -1 to mean not yet computed; each getter fills its field
         * on first call.
         */
        private float concatFactor = -1;

        private int height = -1;

        private int width = -1;

        private int tileWidth = -1;

        private int tileHeight = -1;

        private int xTileCount = -1;

        private int yTileCount = -1;
        
        private float xTileOverlap = -1;
        
        private float yTileOverlap = -1;
        
        private int magnification = -1;

        private double micronsX = -1;
        
        private double micronsY = -1;

        ZeissLayerIniInfo(int layerNumber) {
            this.layerNumber = layerNumber;
            section = "LAYER_0_LEVEL_" + layerNumber + "_SECTION";
        }

        @Override
        public int getLayerNumber() {
            return layerNumber;
        }

        @Override
        public Color getFillColor() {
            // Not cached, so the configuration is read on every call; the integer goes unchanged
            // to Color(int), which takes red from bits 16-23 and blue from bits 0-7.
            return new Color(configuration.getInt(section + ".IMAGE_FILL_COLOR_BGR"));
        }
        
        @Override
        public float getConcatFactor() {
            if (concatFactor < 0) {
                if (isBottomLayer()) {
                    concatFactor = configuration.getFloat(section + ".IMAGE_CONCAT_FACTOR");
                } else {
                    // the given concatenation factor for a layer is
                    // relative to the previous layer
                    concatFactor = getPreviousLayer().getConcatFactor()
                            + configuration.getFloat(section + ".IMAGE_CONCAT_FACTOR");
                }
            }
            return concatFactor;
        }

        @Override
        public int getWidth() {
            if (width < 0) {
                if (isBottomLayer() || getConcatFactor() == 0) {
                    // Tiles overlap, so only one overlap is added back: 10 tiles of width 512 with
                    // overlap 32 give 10 * 480 + 32 = 4832.
                    width = (int) (getXTileCount() * (getTileWidth() - getTileOverlapX()) + getTileOverlapX());
                } else {
                    // Scales the bottom layer's width, e.g. 4832 / 2^2 = 1208, truncated to int.
                    width = (int) (ZeissIniInfo.this.getWidth() / Math.pow(2, getConcatFactor()));
                }
            }
            return width;
        }

        @Override
        public int getHeight() {
            if (height < 0) {
                if (isBottomLayer() || getConcatFactor() == 0) {
                    height = (int) (getYTileCount() * (getTileHeight() - getTileOverlapY()) + getTileOverlapY());
                } else {
                    height = (int) (ZeissIniInfo.this.getHeight() / Math.pow(2, getConcatFactor()));
                }
            }
            return height;
        }

        @Override
        public int getScalingFactor() {
            // A fractional factor is truncated after the power: 1.5 gives 2.83, returned as 2.
            return (int) Math.pow(2, getConcatFactor());
        }
        
        @Override
        public double getMicrometersPerPixelX() {
            if (micronsX < 0) {
                // Read from this layer's own section, not derived from the bottom layer.
                micronsX = configuration.getDouble(section + ".MICROMETER_PER_PIXEL_X");
            }
            return micronsX;
        }

        @Override
        public double getMicrometersPerPixelY() {
            if (micronsY < 0) {
                micronsY = configuration.getDouble(section + ".MICROMETER_PER_PIXEL_Y");
            }
            return micronsY;
        }
        
        @Override
        public int getTileWidth() {
            if (tileWidth < 0) {
                tileWidth = configuration.getInt(section + ".DIGITIZER_WIDTH");
            }
            return tileWidth;
        }

        @Override
        public int getTileHeight() {
            if (tileHeight < 0) {
                tileHeight = configuration.getInt(section + ".DIGITIZER_HEIGHT");
            }
            return tileHeight;
        }

        @Override
        public int getXTileCount() {
            if (xTileCount < 0) {
                // Rounds up so a partial tile still counts: 10 bottom tiles with factor 2 give
                // ceil(2.5) = 3.
                xTileCount = (int) Math.ceil(getBottomXTileCount() / Math.pow(2, getConcatFactor()));
            }
            return xTileCount;
        }
        
        @Override
        public int getYTileCount() {
            if (yTileCount < 0) {
                yTileCount = (int) Math.ceil(getBottomYTileCount() / Math.pow(2, getConcatFactor()));
            }
            return yTileCount;
        }

        @Override
        public int getBottomXTileCount() {
            return ZeissIniInfo.this.getXTileCount();
        }
        
        @Override
        public int getBottomYTileCount() {
            return ZeissIniInfo.this.getYTileCount();
        }
        
        @Override
        public float getTileOverlapX() {
            if (xTileOverlap < 0) {
                if (isBottomLayer()) {
                    // The bottom layer's configured overlap is divided by the camera divisions per
                    // side, e.g. 64 with 2 divisions gives 32.
                    xTileOverlap = configuration.getFloat(section + ".OVERLAP_X")
                            / getCameraImageDivisionsPerSide();
                } else {
                    // higher layers use the configured overlap as it is
                    xTileOverlap = configuration.getFloat(section + ".OVERLAP_X");
                }
            }
            return xTileOverlap;
        }

        @Override
        public float getTileOverlapY() {
            if (yTileOverlap < 0) {
                if (isBottomLayer()) {
                    yTileOverlap = configuration.getFloat(section + ".OVERLAP_Y")
                            / getCameraImageDivisionsPerSide();
                } else {
                    // higher layers use the configured overlap as it is
                    yTileOverlap = configuration.getFloat(section + ".OVERLAP_Y");
                }
            }
            return yTileOverlap;
        }
        
        @Override
        public ZeissLayerInfo getPreviousLayer() {
            // Called by getConcatFactor only for layers above the bottom.
            return getLayerInfo(layerNumber - 1);
        }
        
        @Override
        public boolean isBottomLayer() {
            return layerNumber == BOTTOM_LAYER_NUMBER;
        }
        
        @Override
        public int getMagnification() {
            if (magnification < 0) {
                // Halves per layer by integer division: 40 at layer 0 gives 10 at layer 2, and 20
                // at layer 3 gives 2.
                magnification = ZeissIniInfo.this.getMagnification() / (1 << layerNumber);
            }
            return magnification;
        }
    }

    /**
     * Parsed INI, shared with every inner layer object.
     */
    private Configuration configuration;

    /**
     * Directory of the INI file; index and data file names are resolved against it.
     */
    private String dataPath;
    
    private ExclusiveRandomAccessFile indexFile;
    
    private ExclusiveRandomAccessFile mapFile;
    
    private List<ExclusiveRandomAccessFile> dataFiles;

    /**
     * INI file first, then the index file, then data files in number order.
     */
    private List<File> files;

    /**
     * Indexed by layer number and filled on demand; unrequested slots stay null.
     */
    private ArrayList<ZeissLayerInfo> layerInfos;

    /**
     * Row-major by camera tile; entries stay null where no map exists or the map ends early.
     */
    private Point[] absoluteTilePositions;
    
    /**
     * Largest displacement seen per direction; never negative since each starts at 0.
     */
    private int maximumDisplacementNorth = 0;
    private int maximumDisplacementEast = 0;
    private int maximumDisplacementSouth = 0;
    private int maximumDisplacementWest = 0;
    /**
     * Smallest non-zero displacement per direction; 0 means none seen yet.
     */
    private int minimumDisplacementNorth = 0;
    private int minimumDisplacementEast = 0;
    private int minimumDisplacementSouth = 0;
    private int minimumDisplacementWest = 0;
    
    /**
     * These cached values use -1 to mean not yet read.
     */
    private int cameraImageDivisionsPerSide = -1;
    
    private int cameraXTiles = -1;
    
    private int cameraYTiles = -1;
    
    private int cameraTileWidth = -1;
    
    private int cameraTileHeight = -1;
    
    private int numberOfLayers = -1;
    
    private int xTileCount = -1;
    
    private int yTileCount = -1;
    
    private int magnification = -1;

    /**
     * Creates a new ZeissIniInfo instance to access information from the given
     * File
     * 
     * @param iniFile
     *            the ini file to read from
     * @throws IOException
     * @throws MScopeException
     */
    public ZeissIniInfo(File iniFile) throws IOException, MScopeException {
        if (!iniFile.exists()) {
            // Thrown before any file is opened, so nothing needs closing.
            throw new FileNotFoundException();
        }
        dataPath = iniFile.getParentFile().getPath();
        // Must follow dataPath, because open resolves the index and data paths against it.
        open(iniFile);
    }

    /**
     * Opens the INI-file and all associated files
     * 
     * @param iniFile
     *            the ini-file
     * @throws IOException
     * @throws MScopeException
     */
    private void open(File iniFile) throws IOException, MScopeException {
        try {
            configuration = new INIConfiguration(iniFile.toURI().toURL());
        } catch (ConfigurationException e) {
            // Nothing is open yet, so the parse error is wrapped without calling close.
            throw new MScopeException("Error while parsing ini file", e);
        }

        try {
            // Capacity covers the data files plus the INI and index files.
            files = new ArrayList<File>(getDataFileCount() + 2);
            files.add(iniFile);

            // Throws a RuntimeException when the layer count key is missing; the catch below turns
            // that into MScopeException after closing.
            layerInfos = new ArrayList<ZeissLayerInfo>(getNumberOfLayers());

            String indexPath = getIndexFilePath();
            // Opened before the data files; close handles a data file list that was never created.
            indexFile = new ExclusiveRandomAccessFile(indexPath, "r");
            files.add(new File(indexPath));

            dataFiles = new ArrayList<ExclusiveRandomAccessFile>(getDataFileCount());
            for (int i = 0; i < getDataFileCount(); i++) {
                String path = getDataFilePath(i);
                dataFiles.add(new ExclusiveRandomAccessFile(path, "r"));
                files.add(new File(path));
            }
            
            // Must run after every data file is open, since getMapFile scans them.
            readAbsoluteTilePositions();

        } catch (Throwable e) {
            // Catches Throwable so even Errors close files already opened before being wrapped.
            close();
            throw new MScopeException("Could not read Zeiss info", e);
        }
    }
    
    public int getNumberOfLayers() {
        if (numberOfLayers < 0) {
            if (!configuration.containsKey("HIERARCHICAL.HIER_0_COUNT")) {
                throw new RuntimeException("Configuration file contains no layer count");
            }
            // Cached once read; the key must exist or the check above throws.
            numberOfLayers = configuration.getInt("HIERARCHICAL.HIER_0_COUNT");
        }
        return numberOfLayers;
    }

    public int getCameraImageDivisionsPerSide() {
        if (cameraImageDivisionsPerSide < 0) {
            // Falls back to 1 when neither the GENERAL-prefixed key nor the bare key exists.
            cameraImageDivisionsPerSide = getIntFromGeneral("CameraImageDivisionsPerSide", 1, configuration);
        }
        return cameraImageDivisionsPerSide;
    }
    
    public int getWidth() {
        // Upper layers scale this value, so the bottom layer's tile formula is the only source of
        // size.
        return getLayerInfo(BOTTOM_LAYER_NUMBER).getWidth(); 
    }
    
    public int getHeight() {
        return getLayerInfo(BOTTOM_LAYER_NUMBER).getHeight(); 
    }

    public int getXTileCount() {
        if (xTileCount < 0) {
            // Required: getIntFromGeneral throws NoSuchElementException if absent in both places.
            xTileCount = getIntFromGeneral("IMAGENUMBER_X", configuration);
        }
        return xTileCount;
    }
    
    public int getYTileCount() {
        if (yTileCount < 0) {
            yTileCount = getIntFromGeneral("IMAGENUMBER_Y", configuration);
        }
        return yTileCount;
    }
    
    public int getMagnification() {
        if (magnification < 0) {
            // use the first field that yields a non-zero magnification
            magnification = 0;
            // Fields are tried in this order; one that is absent or yields 0 passes to the next.
            // If all fail, 0 is cached and, not being negative, is not looked up again.
            final String[] magFields = {"PHISICAL_MAGNIFY", "OPTICAL_MAGNIFICATION", "OBJECTIVE_MAGNIFICATION"};
            for (String magField : magFields) {
                String mag = getStringFromGeneral(magField, configuration);
                if (mag != null) {
                    magnification = ConversionUtil.trimmingParseInt(mag, 0);
                    if (magnification != 0) {
                        break;
                    }
                }
            }
        }
        return magnification;
    }

    /**
     * @param layerNumber
     *            the number of the layer to get info about
     * @return information about the layer with the given number
     */
    public ZeissLayerInfo getLayerInfo(int layerNumber) {
        // Pads with nulls so set works at any index: from an empty list, asking for 2 gives [null,
        // null, layer 2]. A negative number fails in get.
        if (layerNumber >= layerInfos.size() || layerInfos.get(layerNumber) == null) {
            while (layerInfos.size() <= layerNumber) {
                layerInfos.add(null);
            }
            layerInfos.set(layerNumber, new ZeissLayerIniInfo(layerNumber));
        }
        return layerInfos.get(layerNumber);
    }

    /**
     * @return the path to the index file
     */
    public String getIndexFilePath() {
        String indexFilename = configuration.getString("HIERARCHICAL.INDEXFILE");
        // Whitespace around the stored index file name is trimmed before joining with the
        // directory.
        return dataPath + File.separator + indexFilename.trim();
    }

    /**
     * @return the number of data files
     */
    public int getDataFileCount() {
        // Not cached; the open loop re-reads it on each iteration.
        return configuration.getInt("DATAFILE.FILE_COUNT");
    }

    /**
     * Returns the File-Path for the given file number
     * 
     * @param fileNumber
     *            the number of the file to get the path for
     * @return the path to the file with the given number
     */
    public String getDataFilePath(int fileNumber) {
        return dataPath + File.separator + configuration.getString("DATAFILE.FILE_" + fileNumber);
    }

    protected void close() {
        if (indexFile != null) {
            try {
                // Each file is locked before closing and unlocked in finally; an IOException is
                // only logged so the remaining files still close.
                indexFile.getLock().lock();
                indexFile.close();
            } catch (IOException e) {
                LOGGER.debug(e);
            } finally {
                indexFile.getLock().unlock();
            }
        }

        if (dataFiles == null) {
            // Reached when open failed before the data file list was created.
            return;
        }
        for (ExclusiveRandomAccessFile dataFile : dataFiles) {
            try {
                dataFile.getLock().lock();
                dataFile.close();
            } catch (IOException e) {
                LOGGER.debug(e);
            } finally {
                dataFile.getLock().unlock();
            }
        }
    }
    
    public ExclusiveRandomAccessFile getIndexFile() {
        return indexFile;
    }

    public ExclusiveRandomAccessFile getDataFile(int fileNumber) {
        // fileNumber must lie in [0, data file count); List.get throws otherwise.
        return dataFiles.get(fileNumber);
    }
    
    public ExclusiveRandomAccessFile getMapFile() throws IOException {
        // Scans from the last data file down; the first with a zero indicator byte wins and later
        // matches are only logged. If none matches, mapFile stays null and the scan repeats on the
        // next call.
        if (mapFile == null) {
            // find map file:
            for (int dataFileNumber = getDataFileCount() - 1; dataFileNumber >= 0; dataFileNumber--) {
                ExclusiveRandomAccessFile dataFile = getDataFile(dataFileNumber);
                if (dataFile == null) {
                    LOGGER.warn("Data file #" + dataFileNumber + " is null");
                    continue;
                }
                try {
                    // The seek and read run under the file's lock, since the position is shared
                    // with other readers.
                    dataFile.getLock().lock();
                    dataFile.seek(ZEISS_POSITION_MAP_INDICATOR_OFFSET);
                    final int val = dataFile.readUnsignedByte();
                    if (val == 0) {
                        if (mapFile == null) {
                            mapFile = dataFile;
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Found position map in data file #" + dataFileNumber);
                            }
                        } else {
                            LOGGER.warn("Found additional position map in data file #" + dataFileNumber);
                        }
                    }
                } catch (IOException e) {
                    // no worries
                    LOGGER.debug("Error while reading data file #" + dataFileNumber + " while looking for map file");
                } finally {
                    dataFile.getLock().unlock();
                }
            }
            if (mapFile == null) {
                LOGGER.info("No position map found for Zeiss slide");
            }
        }
        return mapFile;
    }

    public List<File> getFileList() {
        // Read-only view backed by the list, so callers cannot add or remove files.
        return Collections.unmodifiableList(files);
    }

    /**
     * Checks whether a tile position map entry is known and returns the result.
     * The coordinate for the given tile is supposed to be a local position in
     * the map, not a world coordinate in the image
     * 
     * @param x
     *            the x-coordinate of the tile to get the position for
     * @param y
     *            the y-coordinate of the tile to get the position for
     * @return whether the tile-position is known
     */
    public boolean hasTilePositionMapEntry(int x, int y) {
        // Coordinates are camera tile indices. False when no map was found or reading stopped
        // before this tile.
        if (x < 0 || y < 0 || x >= getCameraXTileCount() || (y >= getCameraYTileCount())) {
            throw new IllegalArgumentException("Tile coordinates are out of bounds"); 
        }
        // Row-major: x=3, y=2 with 10 camera tiles per row gives index 23.
        int index = (y * getCameraXTileCount()) + x;
        return absoluteTilePositions[index] != null;
    }
    
    /**
     * Returns the position for a tile from the position map. The coordinate for
     * the given tile is supposed to be a local position in the map, not a world
     * coordinate in the image
     * 
     * @param x
     *            the x-coordinate of the tile to get the position for
     * @param y
     *            the y-coordinate of the tile to get the position for
     * @return the xy-coordinate
     */
    public Point getTilePositionMapEntry(int x, int y) {
        if (x < 0 || y < 0 || x >= getCameraXTileCount() || (y >= getCameraYTileCount())) {
            throw new IllegalArgumentException("Tile coordinates are out of bounds"); 
        }
        int index = (y * getCameraXTileCount()) + x;
        // May be null, as hasTilePositionMapEntry reports.
        return absoluteTilePositions[index];
    }
    
    
    /**
     * Returns the (uniform) number of tiles per layer.
     * 
     * @return xTileCount / getCameraImageDivisionsPerSide()
     */
    public int getCameraXTileCount() {
        if (cameraXTiles < 0) {
            // Rounds up: 21 tiles with 2 divisions per side give 11 camera tiles.
            cameraXTiles = (int) Math.ceil((double) getXTileCount() / getCameraImageDivisionsPerSide());
        }
        return cameraXTiles;
    }
    
    /**
     * Returns the (uniform) number of tiles per layer.
     * 
     * @return yTileCount / getCameraImageDivisionsPerSide()
     */
    public int getCameraYTileCount() {
        if (cameraYTiles < 0) {
            cameraYTiles = (int) Math.ceil((double) getYTileCount() / getCameraImageDivisionsPerSide());
        }
        return cameraYTiles;
    }

    /**
     * Returns the (uniform) tile width per layer.
     * 
     * @return tileWidth * getCameraImageDivisionsPerSide()
     */
    public int getCameraTileWidth() {
        if (cameraTileWidth < 0) {
            // Bottom tile width times divisions, e.g. 512 * 2 = 1024.
            cameraTileWidth = getLayerInfo(BOTTOM_LAYER_NUMBER).getTileWidth() 
                    * getCameraImageDivisionsPerSide(); 
        }
        return cameraTileWidth;
    }
    
    /**
     * Returns the (uniform) tile height per layer.
     * 
     * @return tileHeight * cameraImageDivisionsPerSide
     */
    public int getCameraTileHeight() {
        if (cameraTileHeight < 0) {
            cameraTileHeight = getLayerInfo(BOTTOM_LAYER_NUMBER).getTileHeight() 
                    * getCameraImageDivisionsPerSide(); 
        }
        return cameraTileHeight;
    }

    public int getCameraTileOverlapX() {
        // Undoes the division done for the bottom layer, truncating to int: configured 63 becomes
        // 31.5, then 63.
        return (int) (getLayerInfo(BOTTOM_LAYER_NUMBER).getTileOverlapX() 
                * getCameraImageDivisionsPerSide());
    }

    public int getCameraTileOverlapY() {
        return (int) (getLayerInfo(BOTTOM_LAYER_NUMBER).getTileOverlapY() 
                * getCameraImageDivisionsPerSide());
    }

    private void readAbsoluteTilePositions() throws IOException, MScopeException {
        // Multiplied as long so an overflowing product is caught before the array is allocated.
        long positionCount = (long) getCameraXTileCount() * getCameraYTileCount();
        if (getCameraXTileCount() < 0 || getCameraYTileCount() < 0 || positionCount > Integer.MAX_VALUE) {
            throw new IOException("Invalid tile counts in Zeiss configuration");
        }
        int tilePositionCount = (int) positionCount;
        // Allocated before looking for the map, so lookups still work, returning null, when no map
        // exists.
        absoluteTilePositions = new Point[tilePositionCount];

        // read in tile world position map: x position, y position and a
        // delimiter byte between entries
        ExclusiveRandomAccessFile myMapFile = getMapFile();
        // Without a map every position stays null and no displacement is recorded.
        if (myMapFile == null) {
            return;
        }
        try {
            myMapFile.getLock().lock();
            // Entries follow each other as x, y and a delimiter byte; the last entry has no
            // delimiter.
            myMapFile.seek(ZEISS_POSITION_MAP_OFFSET);
            for (int t = 0; t < tilePositionCount; t++) {
                int xPos;
                int yPos;
                try {
                    xPos = VirtualImageUtils.readRInt(myMapFile);
                    yPos = VirtualImageUtils.readRInt(myMapFile);
                    if (t < tilePositionCount - 1) {
                        myMapFile.readUnsignedByte();
                    }
                } catch (IOException e) {
                    // that means we ran out of data - abort reading map
                    LOGGER.warn("Could not read coordinate map, only read " + t + " of " + tilePositionCount
                            + " expected entries");
                    // Entries not yet read stay null; construction still succeeds.
                    return;
                }
                // Regular grid position: t=23 with 10 per row, tile size 1024 and overlap 64 gives
                // column 3, x = 3 * 960 = 2880, and row 2, y = 1920.
                int xReg = (t % getCameraXTileCount()) * (getCameraTileWidth() - getCameraTileOverlapX());
                int yReg = (t / getCameraXTileCount()) * (getCameraTileHeight() - getCameraTileOverlapY());
                if (xPos == 0 && yPos == 0) {
                    // no map entry for this tile: use its regular grid position
                    absoluteTilePositions[t] = new Point(xReg, yReg);
                } else {
                    // Displacement is the stored position minus the grid position, e.g. x 2900
                    // against 2880 gives +20.
                    updateMaximumDisplacement(xPos - xReg, yPos - yReg);
                    absoluteTilePositions[t] = new Point(xPos, yPos);
                }
            }
        } finally {
            // Unlocks through mapFile, which getMapFile set to the same object as myMapFile.
            mapFile.getLock().unlock();
        }
    }

    private void updateMaximumDisplacement(int xDisplacement, int yDisplacement) {
        // Positive y counts as north and negative as south; positive x counts as west and negative
        // as east.
        maximumDisplacementNorth = Math.max(yDisplacement, maximumDisplacementNorth);
        maximumDisplacementEast = Math.max(-xDisplacement, maximumDisplacementEast);
        maximumDisplacementSouth = Math.max(-yDisplacement, maximumDisplacementSouth);
        maximumDisplacementWest = Math.max(xDisplacement, maximumDisplacementWest);
        if (yDisplacement > 0) {
            // Because 0 marks an unset minimum, the first non-zero displacement becomes the value;
            // zero displacements leave minimums unchanged.
            minimumDisplacementNorth = minimumDisplacementNorth == 0
                    ? yDisplacement
                    : Math.min(yDisplacement, minimumDisplacementNorth);
        } else if (yDisplacement < 0) {
            minimumDisplacementSouth = minimumDisplacementSouth == 0
                    ? -yDisplacement
                    : Math.min(-yDisplacement, minimumDisplacementSouth);
        }
        if (xDisplacement > 0) {
            minimumDisplacementWest = minimumDisplacementWest == 0
                    ? xDisplacement
                    : Math.min(xDisplacement, minimumDisplacementWest);
        } else if (xDisplacement < 0) {
            minimumDisplacementEast = minimumDisplacementEast == 0
                    ? -xDisplacement
                    : Math.min(-xDisplacement, minimumDisplacementEast);
        }
    }

    public int getMaximumDisplacementEast() {
        return maximumDisplacementEast;
    }

    public int getMaximumDisplacementNorth() {
        return maximumDisplacementNorth;
    }

    public int getMaximumDisplacementSouth() {
        return maximumDisplacementSouth;
    }

    public int getMaximumDisplacementWest() {
        return maximumDisplacementWest;
    }
    
    public int getMinimumDisplacementEast() {
        // Non-zero only when the largest eastward displacement exceeds one bottom-layer tile width
        // and no westward displacement was seen; the three getters below follow the same rule for
        // their directions.
        if (getMaximumDisplacementEast() > getLayerInfo(BOTTOM_LAYER_NUMBER).getTileWidth()
                && getMaximumDisplacementWest() == 0) {
            return minimumDisplacementEast;
        }
        return 0;
    }
    
    public int getMinimumDisplacementNorth() {
        if (getMaximumDisplacementNorth() > getLayerInfo(BOTTOM_LAYER_NUMBER).getTileHeight()
                && getMaximumDisplacementSouth() == 0) {
            return minimumDisplacementNorth;
        }
        return 0;
    }

    public int getMinimumDisplacementSouth() {
        if (getMaximumDisplacementSouth() > getLayerInfo(BOTTOM_LAYER_NUMBER).getTileHeight()
                && getMaximumDisplacementNorth() == 0) {
            return minimumDisplacementSouth;
        }
        return 0;
    }

    public int getMinimumDisplacementWest() {
        if (getMaximumDisplacementWest() > getLayerInfo(BOTTOM_LAYER_NUMBER).getTileWidth()
                && getMaximumDisplacementEast() == 0) {
            return minimumDisplacementWest;
        }
        return 0;
    }

    private static int getIntFromGeneral(String field, Configuration configuration) {
        // Looks up the GENERAL-prefixed key first, then the bare key, and throws if neither
        // exists.
        if (configuration.containsKey("GENERAL." + field)) {
            return configuration.getInt("GENERAL." + field);
        } else if (configuration.containsKey(field)) {
            return configuration.getInt(field);
        }
        throw new NoSuchElementException("Cannot find field 'GENERAL." + field + "' in Zeiss-configuration");
    }
    
    private static int getIntFromGeneral(String field, int defaultValue, Configuration configuration) {
        if (configuration.containsKey("GENERAL." + field)) {
            return configuration.getInt("GENERAL." + field);
        } else if (configuration.containsKey(field)) {
            return configuration.getInt(field);
        }
        // Same lookup order as above, but absent keys yield defaultValue instead of an exception.
        return defaultValue;
    }
    
    private static String getStringFromGeneral(String field, Configuration configuration) {
        if (configuration.containsKey("GENERAL." + field)) {
            return configuration.getString("GENERAL." + field);
        } else if (configuration.containsKey(field)) {
            return configuration.getString(field);
        }
        // Null means the key is absent under both names.
        return null;
    }
}
