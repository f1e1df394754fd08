package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.rawexport.components.TIFFHeaderRequiredInfo;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ZeissVirtualImage extends AbstractPyramidalVirtualImage implements MultiFileSlide {
    private static final Logger LOGGER = Logger.getLogger(ZeissVirtualImage.class);

    private static final String GENERATED_LAYER_DESCRIPTION = "ZEISS_ADDITIONAL_LAYER";

    private ZeissIniInfo iniInfo;
    private LightVersionSource lightVersionSource;

    private ZeissLayer bottomLayer;
    private List<ZeissLayer> layers = new LinkedList<>();

    private File slideDat; // SLIDEDAT.INI
    private File slideDirectory;

    /**
     * Parse the SLIDEDAT.INI file and prepare for reading.
     */
    @Override
    public void open() throws MScopeException, IOException {
        super.open();

        slideDat = new File(slideDirectory, "Slidedat.ini");
        iniInfo = new ZeissIniInfo(slideDat);
        try {
            addLayers();

            format(bottomLayer.getWidth(), bottomLayer.getHeight());
            setApparentMagnification(iniInfo.getMagnification());
            setMicronsPerPixel(bottomLayer.getMicronsPerPixel());
        } catch (MScopeException e) {
            silentClose();
            throw e;
        } catch (IOException e) {
            silentClose();
            throw e;
        } catch (Exception e) {
            silentClose();
            throw new MScopeException(e);
        }
    }

    private void silentClose() {
        try {
            close();
        } catch (Exception e) {
            LOGGER.debug(e);
        }
    }

    /**
     * Uses the light version layers when they are available, otherwise the original layers.
     */
    private void addLayers() throws IOException, MScopeException {
        setLightVersionIfAvailable();
        if (hasLightVersion()) {
            this.addFramedAndGeneratedLayers();
        } else {
            this.addOriginalLayers();
        }
    }

    /**
     * Constructs based on framed and generated layers
     */
    private void addFramedAndGeneratedLayers() throws MScopeException, IOException {

        if (!hasLightVersion() || !lightVersionSource.hasBottomLayer()) {
            bottomLayer = new ZeissFramedBottomLayer(iniInfo);
            layers.add(bottomLayer);
        }

        if (hasLightVersion()) {
            List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource.getLayers();
            for (int l = 0; l < lightVersionLayers.size(); l++) {
                ZeissGeneratedLayer layer = new ZeissGeneratedLayer(
                        new LightVersionVirtualImageLayer(l,
                                lightVersionLayers.get(l), GENERATED_LAYER_DESCRIPTION
                        ));

                if (bottomLayer == null) {
                    ZeissLayerInfo bottomHeader = iniInfo.getLayerInfo(0);
                    layer.setMicronsPerPixel(
                            (bottomHeader.getMicrometersPerPixelX() + bottomHeader.getMicrometersPerPixelY()) / 2.0
                    );
                    this.bottomLayer = layer;
                }
                int layerFactor = 1 << l; //generated layers have twice as big micrometers per pixel every level
                layer.setMicronsPerPixel(this.bottomLayer.getMicronsPerPixel() * layerFactor);

                layers.add(layer);
            }
        }

    }

    /**
     * Constructs based on original layers only
     */
    private void addOriginalLayers() throws MScopeException, IOException {
        for (int l = 0; l < iniInfo.getNumberOfLayers(); l++) {
            layers.add(new ZeissOriginalLayer(l, iniInfo));
        }
        bottomLayer = layers.get(0);
    }

    @Override
    public void close() throws IOException {
        for (ZeissLayer layer : layers) {
            if (layer.isOpen()) {
                try {
                    layer.close();
                } catch (Exception e) {
                    LOGGER.debug(e);
                }
            }
        }
        if (iniInfo != null) {
            try {
                iniInfo.close();
                iniInfo = null;
            } catch (Exception e) {
                LOGGER.debug(e);
            }
        }

        super.close();
    }

    @Override
    public int getLayerCount(int imageNumber) {
        return layers.size();
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        return !hasLightVersion();
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
        if (virtualImageLayerId.getImageId() != 0 || virtualImageLayerId.getLayerId() >= getLayerCount(0)) {
            throw new LevelIndexException("Layer " + virtualImageLayerId + " is out of bounds");
        }
        return this.layers.get(virtualImageLayerId.getLayerId());
    }

    @Override
    public VirtualHeaderAnalyzer getHeaderAnalyzer() {
        return new VirtualHeaderAnalyzer() {
            @Override
            public byte[] getJPEGTables(int layerNumber) {
                return new byte[0];
            }
        };
    }

    @Override
    public VirtualTIFFHeaderWriter getHeaderWriter() {
        return new VirtualTIFFHeaderWriter() {
            @Override
            public void writeTIFFHeaders(TIFFHeaderRequiredInfo info, RandomAccessFile dataStream) throws IOException {
                // Remembers the current position, where the IFD starts.
                long headerOffset = dataStream.getFilePointer();
                // Tag count.
                dataStream.writeShort(info.getTagOffsets().getTagCount());

                // Tags are written in ascending order.
                // Tag ID (255) and data type (SHORT).  Number of data values (1) and the data value (1).
                dataStream.writeShort(0x00ff);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(0x0001);
                dataStream.writeShort(0x0000);

                // Tag ID and data type (LONG).  Number of data values (1) and the data value (image width).
                dataStream.writeShort(0x0100);
                dataStream.writeShort(0x0004);
                dataStream.writeInt(0x00000001);
                dataStream.writeInt(info.getImageWidth());

                // Tag ID and data type (LONG).  Number of data values (1) and the data value (image height).
                dataStream.writeShort(0x0101);
                dataStream.writeShort(0x0004);
                dataStream.writeInt(0x00000001);
                dataStream.writeInt(info.getImageHeight());

                // Tag is BitsPerSample.
                dataStream.writeShort(0x0102);
                // Data type (SHORT).
                dataStream.writeShort(0x0003);
                // Number of data values (3).
                dataStream.writeInt(0x00000003);
                // Offset of the value.
                dataStream.writeInt(info.getTagOffsets().getBitsPerSample().getOffset());

                // Tag ID and data type (SHORT).  Then number of data values (1), and the data value (7).
                dataStream.writeShort(0x0103);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(0x0007);
                dataStream.writeShort(0x0000);

                // Tag ID and data type (SHORT).  Number of data values (1) and the data value (6).
                dataStream.writeShort(0x0106);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(0x0006);
                dataStream.writeShort(0x0000);

                // Tag ID and data type (SHORT).  Number of data values (1) and the data value (3).
                dataStream.writeShort(0x0115);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(0x0003);
                dataStream.writeShort(0x0000);

                // Tag ID and data type (RATIONAL).  Number of data values (1), and the data value (X-Offset).
                dataStream.writeShort(0x011A);
                dataStream.writeShort(0x0005);
                dataStream.writeInt(0x00000001);
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetX());
                // Tag ID and data type (RATIONAL).  Number of data values (1), and the data value (Y-Offset).
                dataStream.writeShort(0x011B);
                dataStream.writeShort(0x0005);
                dataStream.writeInt(0x00000001);
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetY());

                // Tag ID and data type (SHORT).  Number of data values (1) and the data value (1) -- resolution unit.
                dataStream.writeShort(0x0128);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(0x0001);
                dataStream.writeShort(0x0000);

                // Tag ID and data type (SHORT).  Number of data values (1) and the data value - Tile Width.
                dataStream.writeShort(0x0142);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(info.getTileWidth());
                dataStream.writeShort(0x0000);

                // Tag ID and data type (SHORT).  Number of data values (1) and the data value - Tile Height.
                dataStream.writeShort(0x0143);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000001);
                dataStream.writeShort(info.getTileHeight());
                dataStream.writeShort(0x0000);

                // Tag ID and data type (LONG).  Number of data values (number of tiles)
                // and the data value - offset of tile offsets.
                dataStream.writeShort(0x0144);
                dataStream.writeShort(0x0004);
                dataStream.writeInt(info.getTileCount());
                dataStream.writeInt(info.getTagOffsets().getTileOffsetOffset().getOffset());

                // Tag ID and data type (LONG).  Number of data values (number of tiles)
                // and the data value - offset of tile bytes counts.
                dataStream.writeShort(0x0145);
                dataStream.writeShort(0x0004);
                dataStream.writeInt(info.getTileCount());
                dataStream.writeInt(info.getTagOffsets().getTileByteCountOffset().getOffset());

                if (info.isJpegTablesAvailable()) {
                    // Tag ID and data type (UNDEFINED).  Number of data values (length of JPEG tables)
                    // and the data value - offset of the JPEG tables.
                    dataStream.writeShort(0x015B);
                    dataStream.writeShort(0x0007);
                    dataStream.writeInt(info.getJpegTables().length);
                    dataStream.writeInt(info.getTagOffsets().getJpegOffset().getOffset());
                }

                // Tag ID and data type (SHORT).  Number of data values (2) and the data values (2, 2).
                dataStream.writeShort(0x0212);
                dataStream.writeShort(0x0003);
                dataStream.writeInt(0x00000002);
                dataStream.writeShort(0x0002);
                dataStream.writeShort(0x0002);
                // Offset of the next IFD (none).
                dataStream.writeInt(0x00000000);
                // Seek back to the start to write the TIFF header
                // (byte-ordering, magic number, offset of the IFD).
                dataStream.seek(0L);
                // Byte-order specification signature, magic 42, and the remembered offset of the IFD.
                dataStream.writeShort(0x4d4d);
                dataStream.writeShort(0x002a);
                dataStream.writeInt((int) headerOffset);
                dataStream.close();
            }
        };
    }

    @Override
    public String getDescription(boolean isVerbose) throws MScopeException, IOException {
        final String newline = "\n";
        if (isVerbose) {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);

            out.println("Zeiss Image");
            out.println(" width = " + width);
            out.println(" height = " + height);
            out.println(" number of layers = " + getLayerCount(0));

            if (bottomLayer != null) {
                out.print("\t" + bottomLayer.getDescription(true) + newline);
            }
            for (VirtualImageLayer layer : layers) {
                out.print("\t" + layer.getDescription(true) + newline);
            }
            return writer.toString();
        } else {
            return "Zeiss Image"
                    + ", size = " + width + " x " + height
                    + ", " + getLayerCount(0) + " layers"
                    ;
        }
    }

    @Override
    public void setSlideFile(File slideFileOrDirectory) {
        if (slideFileOrDirectory == null) {
            throw new IllegalArgumentException("file should not be null");
        }
        if (slideFileOrDirectory.isDirectory()) {
            this.slideDat = new File(slideFileOrDirectory, "Slidedat.ini");
            this.slideDirectory = slideFileOrDirectory;
        } else {
            this.slideDat = slideFileOrDirectory;
            this.slideDirectory = slideFileOrDirectory.getParentFile();
        }
    }

    @Override
    public File getSlideFile() {
        return slideDirectory;
    }

    @Override
    public long getFileSize() throws MScopeException {
        try {
            return storageSize();
        } catch (IOException e) {
            throw new MScopeException(e);
        }
    }

    @Override
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(slideDat);
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        long length = 0;
        for (File file : getFileList()) {
            length += file.length();
        }
        return length;
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideDat);
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideDat);
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.ZEISS.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.ZEISS.getManufacturer();
    }

    @Override
    protected PhysicalSlideImpl getPlainPhysicalSlide() {
        PhysicalSlideImpl pps = super.getPlainPhysicalSlide();
        pps.setBackgroundColour(layers.get(0).getBackgroundColour());
        return pps;
    }

    @Override
    public List<File> getFileList() throws MScopeException {
        return iniInfo.getFileList();
    }

    @Override
    public File getSlideRoot() {
        return slideDirectory.getParentFile();
    }

    private class ZeissFilenameFilter implements FilenameFilter {
        final Pattern[] patterns = new Pattern[]{
                Pattern.compile("^SLIDEDAT.INI$"),
                Pattern.compile("^INDEX.DAT$"),
                Pattern.compile("^DATA[0-9][0-9][0-9][0-9].DAT$")
        };

        public ZeissFilenameFilter() {}

        @Override
        public boolean accept(File dir, String name) {
            name = name.toUpperCase();
            if (slideDirectory.equals(dir)) {
                for (Pattern pattern : patterns) {
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.matches()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private void setLightVersionIfAvailable() throws IOException {
        File rootPath = getSlideFile();
        this.lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
    }

    private boolean hasLightVersion() {
        return this.lightVersionSource != null && this.lightVersionSource.getLayers().size() != 0;
    }

    public ZeissLayer getFramedBottomLayer() throws MScopeException, IOException {
        return new ZeissFramedBottomLayer(iniInfo);
    }

    @Override
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
        PhysicalLayerImpl nca = super.createPhysicalLayer(imageNumber, layerNumber);
        ZeissLayer layer = this.layers.get(layerNumber);

        nca.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.NORTH, layer.getMaxNorthDisplacement());
        nca.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.EAST, layer.getMaxEastDisplacement());
        nca.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.SOUTH, layer.getMaxSouthDisplacement());
        nca.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.WEST, layer.getMaxWestDisplacement());

        return nca;
    }
}
