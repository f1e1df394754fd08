/*
 * Makes test slides on disk for the imaging readers and checks decoded tiles against them. picture
 * and colourAt define one picture of four quadrants coloured by QUADRANTS, so assertTile and
 * assertColour can judge any decoded pixel by its position alone. The TIFF-based writers describe
 * each directory as a Page and pass the pages, in file order, to writeTiff, which writes them as
 * one sequence. The folder formats write their own index files next to the image data.
 * twoLevelSlide builds a slide model with no file at all.
 */
package com.quatetix.mscope.ems.imaging.virtual.util;

import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFTag;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Writes small slides of the formats that can be made here: flat JPEG, PNG and TIFF images, tiled
 * JPEG pyramid TIFFs (plain and with an Aperio-style description) and JPEG 2000. Every image shows
 * the same picture: four flat coloured quadrants, so that any tile can be checked by its colours.
 */
public class TestSlides {

    /**
     * The index is (right half ? 1 : 0) + (bottom half ? 2 : 0), so red is top left, green top
     * right, blue bottom left and yellow bottom right.
     */
    public static final Color[] QUADRANTS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

    /** The picture at the given size. */
    public static BufferedImage picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int q = 0; q < 4; q++) {
            g.setColor(QUADRANTS[q]);
            // q % 2 picks the column and q < 2 the row, matching the index colourAt computes.
            int x = q % 2 == 0 ? 0 : width / 2;
            int y = q < 2 ? 0 : height / 2;
            // The right and bottom quadrants take width - width / 2 and height - height / 2, so
            // odd sizes are fully covered. For example, width 5 gives left columns 0 to 1 and
            // right columns 2 to 4.
            g.fillRect(x, y, q % 2 == 0 ? width / 2 : width - width / 2, q < 2 ? height / 2 : height - height / 2);
        }
        g.dispose();
        return image;
    }

    /** The colour the picture has at (x, y) of an image of the given size. */
    public static Color colourAt(int x, int y, int width, int height) {
        // This uses the same split as picture: x < width / 2 is left, so for width 5, column 2 is
        // already right.
        return QUADRANTS[(x < width / 2 ? 0 : 1) + (y < height / 2 ? 0 : 2)];
    }

    public static File writeFlat(File folder, String name, String format, int width, int height) throws IOException {
        File file = new File(folder, name);
        // ImageIO.write returns false when no writer handles the format, and this turns that into
        // an IOException.
        if (!ImageIO.write(picture(width, height), format, file)) {
            throw new IOException("No writer for " + format);
        }
        return file;
    }

    /** A TIFF of one uncompressed strip. */
    public static File writePlainTiff(File folder, String name, int width, int height) throws IOException {
        // A tileSize of 0 marks the page as one uncompressed strip in writeTiff.
        return writeTiff(new File(folder, name), new Page(width, height, 0, 0, null));
    }

    /**
     * A tiled JPEG TIFF with one directory per level, each half the size of the one before.
     */
    public static File writePyramidTiff(File file, int width, int height, int levels, int tileSize) throws IOException {
        Page[] pages = new Page[levels];
        for (int l = 0; l < levels; l++) {
            // Each level is the base shifted right by its index. For example, 2048 x 1536 with 3
            // levels gives 2048 x 1536, 1024 x 768 and 512 x 384, with odd sizes rounding down.
            pages[l] = new Page(width >> l, height >> l, tileSize, 0, null);
        }
        return writeTiff(file, pages);
    }

    /**
     * A slide laid out as Aperio's: the tiled base level with the description, a stripped
     * thumbnail, the other tiled levels, then the label and macro images (marked by their
     * NewSubfileType).
     */
    public static File writeSvs(File file, int width, int height, int tileSize, int levels) throws IOException {
        // The file holds the tiled levels plus a thumbnail, a label and a macro. With levels = 1
        // it is base, thumbnail, label and macro only.
        Page[] pages = new Page[levels + 3];
        pages[0] = new Page(width, height, tileSize, 0, SVS_DESCRIPTION);
        // The thumbnail is one eighth of the base in each direction and is stripped.
        pages[1] = new Page(width / 8, height / 8, 0, 0, null);
        for (int l = 1; l < levels; l++) {
            // Level l goes to index l + 1 because the thumbnail holds index 1.
            pages[l + 1] = new Page(width >> l, height >> l, tileSize, 0, null);
        }
        // The label and macro are both stripped pages, told apart only by their subfile types, 1
        // and 9.
        pages[levels + 1] = new Page(LABEL_WIDTH, LABEL_HEIGHT, 0, 1, null);
        pages[levels + 2] = new Page(MACRO_WIDTH, MACRO_HEIGHT, 0, 9, null);
        return writeTiff(file, pages);
    }

    /**
     * A Leica SCN slide with channels: an overview (the first image) and an image of three channels
     * (DAPI, FITC, TRITC), one tiled directory each, over the same 0.5 um/px area. The illumination
     * ("fluorescence" or "brightfield") sets the channels' image type.
     */
    public static File writeScn(File file, int width, int height, int tileSize, String illumination) throws IOException {
        // The view and the collection give their sizes as the pixel counts times 500, not in
        // pixels.
        String view = "<view sizeX=\"" + width * 500 + "\" sizeY=\"" + height * 500 + "\" offsetX=\"0\" offsetY=\"0\" spacingZ=\"0\"/>";
        String head = "<creationDate>2026-01-01T00:00:00Z</creationDate><device model=\"TestSlides\" version=\"1\"/>";
        StringBuilder channels = new StringBuilder();
        String[] names = { "DAPI", "FITC", "TRITC" };
        String[] rgb = { "0x0000FF", "0x00FF00", "0xFF0000" };
        for (int c = 0; c < 3; c++) {
            // Channel c names directory c + 1, since directory 0 is the overview. The pages passed
            // to writeTiff below keep that order.
            channels.append("<dimension sizeX=\"" + width + "\" sizeY=\"" + height + "\" r=\"0\" z=\"0\" c=\"" + c + "\" ifd=\"" + (c + 1) + "\"/>");
        }
        StringBuilder settings = new StringBuilder();
        for (int c = 0; c < 3; c++) {
            settings.append("<channel index=\"" + c + "\" name=\"" + names[c] + "\" rgb=\"" + rgb[c] + "\" counterstain=\"false\" spacingZ=\"0\"/>");
        }
        // The whole XML becomes the image description of the first page, the quarter-size
        // overview.
        String xml = "<?xml version=\"1.0\"?><scn xmlns=\"http://www.leica-microsystems.com/scn/2010/10/01\" uuid=\"s\">"
                + "<collection name=\"fluorescence\" uuid=\"c\" sizeX=\"" + width * 500 + "\" sizeY=\"" + height * 500 + "\">"
                + "<image name=\"overview\" uuid=\"i0\">" + head
                + "<pixels sizeX=\"" + width / 4 + "\" sizeY=\"" + height / 4 + "\"><dimension sizeX=\"" + width / 4 + "\" sizeY=\"" + height / 4 + "\" r=\"0\" z=\"0\" c=\"0\" ifd=\"0\"/></pixels>"
                + view + "<scanSettings><objective>5</objective><numericalAperture>0.1</numericalAperture><illuminationSource>brightfield</illuminationSource></scanSettings></image>"
                + "<image name=\"" + illumination + "\" uuid=\"i1\">" + head
                + "<pixels sizeX=\"" + width + "\" sizeY=\"" + height + "\">" + channels + "</pixels>"
                + view + "<scanSettings><objective>20</objective><numericalAperture>0.8</numericalAperture><illuminationSource>" + illumination + "</illuminationSource>" + settings + "</scanSettings></image>"
                + "</collection></scn>";
        // Four pages in directory order: the stripped overview carrying the XML, then three
        // identical tiled full-size pages, one for each channel.
        return writeTiff(file, new Page(width / 4, height / 4, 0, 0, xml), new Page(width, height, tileSize, 0, null),
                new Page(width, height, tileSize, 0, null), new Page(width, height, tileSize, 0, null));
    }

    /**
     * These sizes are used for the label and macro pages of writeSvs.
     */
    public static final int LABEL_WIDTH = 200;
    public static final int LABEL_HEIGHT = 160;
    public static final int MACRO_WIDTH = 400;
    public static final int MACRO_HEIGHT = 160;

    /** One directory of a TIFF: its size, its tile size (0: one uncompressed strip), subfile type and description. */
    static class Page {
        final int width;
        final int height;
        final int tileSize;
        /**
         * A value of 0 writes no NewSubfileType field.
         */
        final long subfileType;
        /**
         * null writes no image description field.
         */
        final String description;

        Page(int width, int height, int tileSize, long subfileType, String description) {
            this.width = width;
            this.height = height;
            this.tileSize = tileSize;
            this.subfileType = subfileType;
            this.description = description;
        }
    }

    private static File writeTiff(File file, Page... pages) throws IOException {
        ImageWriter writer = null;
        // Takes the first TIFF writer from jai-imageio. If none is registered, it.next() throws
        // NoSuchElementException once the iterator runs out.
        for (Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("tiff"); writer == null; ) {
            ImageWriter w = it.next();
            // jai-imageio's writer, whose metadata its TIFFDirectory reads
            writer = w.getClass().getName().startsWith("com.github.jaiimageio") ? w : null;
        }
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        try {
            writer.setOutput(out);
            // One write sequence puts every page into the same file as consecutive directories, in
            // the order given.
            writer.prepareWriteSequence(null);
            for (Page page : pages) {
                BufferedImage image = picture(page.width, page.height);
                ImageWriteParam param = writer.getDefaultWriteParam();
                // Tiled pages are written as JPEG at quality 0.9, and stripped pages without
                // compression.
                if (page.tileSize > 0) {
                    param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setTiling(page.tileSize, page.tileSize, 0, 0);
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionType("JPEG");
                    param.setCompressionQuality(0.9f);
                } else {
                    param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
                }
                // The default metadata for this image and param becomes a TIFFDirectory so the
                // optional fields below can be added, then goes back with the image.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
                BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
                if (page.description != null) {
                    dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_IMAGE_DESCRIPTION),
                            TIFFTag.TIFF_ASCII, 1, new String[] { page.description }));
                }
                // Setting rows per strip to the page height makes the whole image a single strip.
                if (page.tileSize == 0) {
                    dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP),
                            TIFFTag.TIFF_LONG, 1, new long[] { page.height }));
                }
                if (page.subfileType != 0) {
                    dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_NEW_SUBFILE_TYPE),
                            TIFFTag.TIFF_LONG, 1, new long[] { page.subfileType }));
                }
                writer.writeToSequence(new IIOImage(image, null, dir.getAsMetadata()), param);
            }
            writer.endWriteSequence();
        } finally {
            // The stream is closed and the writer disposed even when a page fails to write.
            out.close();
            writer.dispose();
        }
        return file;
    }

    /**
     * A CCITI slide folder: cciti.xml lists the levels and their JPEG tiles, whose bytes are in one
     * level-N.cciti file per level.
     */
    public static File writeCciti(File dir, int width, int height, int levels, int tileSize) throws IOException {
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<slide id=\"s1\" background=\"16777215\" magnification=\"20\" width=\""
                + width + "\" height=\"" + height + "\">\n");
        for (int l = 0; l < levels; l++) {
            int w = width >> l;
            int h = height >> l;
            // Tile counts round up. With tiles of 256, 768 rows give 3 tiles, and level 1's 384
            // rows give 2.
            int xTiles = (w + tileSize - 1) / tileSize;
            int yTiles = (h + tileSize - 1) / tileSize;
            // Microns per pixel double with each level: 0.5, then 1.0, then 2.0.
            xml.append("<level id=\"" + l + "\" width=\"" + w + "\" height=\"" + h + "\" pixMicroWidth=\"" + (0.5 * (1 << l))
                    + "\" pixMicroHeight=\"" + (0.5 * (1 << l)) + "\" tileWidth=\"" + tileSize + "\" tileHeight=\"" + tileSize
                    + "\" xTiles=\"" + xTiles + "\" yTiles=\"" + yTiles + "\">\n");
            BufferedImage picture = picture(w, h);
            java.io.FileOutputStream data = new java.io.FileOutputStream(new File(dir, "level-" + l + ".cciti"));
            int offset = 0;
            for (int y = 0; y < yTiles; y++) {
                for (int x = 0; x < xTiles; x++) {
                    // Every tile is tileSize square. Parts past the level's edge stay black, the
                    // zero value a new TYPE_INT_RGB image starts with.
                    BufferedImage tile = new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_RGB);
                    // Drawing the picture shifted back by the tile's origin puts that tile's
                    // region at (0, 0).
                    tile.getGraphics().drawImage(picture, -x * tileSize, -y * tileSize, null);
                    java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                    ImageIO.write(tile, "jpg", jpeg);
                    data.write(jpeg.toByteArray());
                    // offset is the running total of the earlier tiles' JPEG sizes in this level's
                    // file, in row-major order, so each tile entry points at its own bytes.
                    xml.append("<tile x=\"" + x + "\" y=\"" + y + "\" offset=\"" + offset + "\" size=\"" + jpeg.size() + "\"/>\n");
                    offset += jpeg.size();
                }
            }
            data.close();
            xml.append("</level>\n");
        }
        xml.append("</slide>\n");
        java.nio.file.Files.write(new File(dir, "cciti.xml").toPath(), xml.toString().getBytes("UTF-8"));
        return dir;
    }

    /**
     * A Bacus/CWS slide folder of 2 x 2 camera frames of the given size, one quadrant colour each:
     * FinalScan.ini gives each frame's stage position (steps of 1000 units, of which 20 overlap),
     * the frames are Da0.jpg to Da3.jpg. The largest stage position is column or row 0.
     */
    public static File writeBacus(File dir, int frameSize) throws IOException {
        dir.mkdirs();
        StringBuilder ini = new StringBuilder("[Header]\r\niVersion=2\r\niVariant=4\r\ndMagnification=20\r\n"
                + "iImageWidth=" + frameSize + "\r\niImageHeight=" + frameSize + "\r\nlXStepSize=1000\r\nlYStepSize=1000\r\n"
                + "tScanHardware=test\r\n");
        for (int q = 0; q < 4; q++) {
            // q % 2 is the column and q / 2 the row, as in QUADRANTS.
            int column = q % 2;
            int row = q / 2;
            // x = (1 - column) * 980 puts column 0 at 980 and column 1 at 0, a step of 1000 less
            // the 20 of overlap. Rows are placed the same way.
            ini.append("[Da" + q + "]\r\nt=0\r\nx=" + (1 - column) * 980 + "\r\ny=" + (1 - row) * 980 + "\r\n");
            BufferedImage frame = new BufferedImage(frameSize, frameSize, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = frame.getGraphics();
            g.setColor(QUADRANTS[q]);
            // Each frame is one flat quadrant colour, not a part of picture.
            g.fillRect(0, 0, frameSize, frameSize);
            ImageIO.write(frame, "jpg", new File(dir, "Da" + q + ".jpg"));
        }
        // The lines end in CR LF, and the file is written as ISO-8859-1.
        java.nio.file.Files.write(new File(dir, "FinalScan.ini").toPath(), ini.toString().getBytes("ISO-8859-1"));
        return dir;
    }

    public static File writeJp2(File folder, String name, int width, int height) throws IOException {
        File file = new File(folder, name);
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg2000");
        // Takes the first registered JPEG 2000 writer. If there is none, next() throws
        // NoSuchElementException.
        ImageWriter writer = writers.next();
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        try {
            writer.setOutput(out);
            // 8-bit samples: the JPEG 2000 writer halves the values of packed int pixels
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            image.getGraphics().drawImage(picture(width, height), 0, 0, null);
            writer.write(image);
        } finally {
            out.close();
            writer.dispose();
        }
        return file;
    }

    /**
     * Secondary-capture DICOM files (explicit VR little endian, RGB picture) for the PACS stand-in,
     * named by their SOP instance UIDs: patient P1 with study 1 (series 1 of two instances and
     * series 2 of one) and patient P2 with study 2 (one instance); UIDs 1.2.3.study.series.instance.
     */
    public static File writeDicomStudies(File folder) throws IOException {
        folder.mkdirs();
        // Each triple is {study, series, instance}. Study 1 gets two instances in series 1 and one
        // in series 2, and study 2 gets one instance.
        for (int[] i : new int[][] { { 1, 1, 1 }, { 1, 1, 2 }, { 1, 2, 1 }, { 2, 1, 1 } }) {
            // For example, {1, 1, 2} gives 1.2.3.1.1.2. The same UID names the file and goes into
            // the meta information.
            String iuid = "1.2.3." + i[0] + "." + i[1] + "." + i[2];
            BasicDicomObject data = new BasicDicomObject();
            data.putString(Tag.SOPClassUID, "UI", "1.2.840.10008.5.1.4.1.1.7");
            data.putString(Tag.SOPInstanceUID, "UI", iuid);
            data.putString(Tag.StudyDate, "DA", "2026010" + i[0]);
            data.putString(Tag.Modality, "CS", "OT");
            data.putString(Tag.PatientName, "PN", i[0] == 1 ? "Doe^Jane" : "Roe^Richard");
            data.putString(Tag.PatientID, "LO", "P" + i[0]);
            data.putString(Tag.StudyInstanceUID, "UI", "1.2.3." + i[0]);
            data.putString(Tag.SeriesInstanceUID, "UI", "1.2.3." + i[0] + "." + i[1]);
            data.putString(Tag.StudyID, "SH", "" + i[0]);
            data.putString(Tag.SeriesNumber, "IS", "" + i[1]);
            data.putString(Tag.InstanceNumber, "IS", "" + i[2]);
            data.putInt(Tag.SamplesPerPixel, "US", 3);
            data.putString(Tag.PhotometricInterpretation, "CS", "RGB");
            // The width grows with the instance and the height with the series: {1, 1, 2} is 64 x
            // 24 and {1, 2, 1} is 32 x 48.
            BufferedImage picture = picture(32 * i[2], 24 * i[1]);
            data.putInt(Tag.Rows, "US", picture.getHeight());
            data.putInt(Tag.Columns, "US", picture.getWidth());
            data.putInt(Tag.BitsAllocated, "US", 8);
            java.io.ByteArrayOutputStream pixels = new java.io.ByteArrayOutputStream();
            // getRGB returns pixels row by row with a scan width equal to the image width, and
            // each pixel becomes R, G, B bytes. The total of 3 x width x height is even because
            // every width is a multiple of 32.
            for (int rgb : picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth())) {
                pixels.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb }, 0, 3);
            }
            data.add(new DicomElement(Tag.PixelData, "OB", pixels.toByteArray(), false));
            BasicDicomObject fmi = new BasicDicomObject();
            fmi.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.7", iuid, "1.2.840.10008.1.2.1");
            // Try-with-resources closes the DICOM stream, and with it the file stream it wraps.
            try (DicomOutputStream out = new DicomOutputStream(new java.io.FileOutputStream(new File(folder, iuid + ".dcm")))) {
                out.writeFileMetaInformation(fmi);
                out.writeDataset(data);
            }
        }
        return folder;
    }

    /**
     * Checks that the tile (x, y) of the layer decodes to an image that has, a quarter into it, the colour the
     * picture has there (within JPEG's error), given the layer's size and tile size.
     */
    public static void assertTile(VirtualImage image, int layer, int x, int y, int layerWidth, int layerHeight, int tileSize)
            throws Exception {
        VirtualImageTile tile = image.getTile(new TileId(TileSourceId.createForLayer(layer), new TileCoordinate(x, y)));
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(tile.getImageAsBytes()));
        assertNotNull("tile " + x + "," + y + " of layer " + layer + " decodes", decoded);
        // Edge tiles are narrower. For example, layerWidth 600 with tileSize 256 at x = 2 gives
        // 600 - 512 = 88 columns, sampled at column 22.
        int width = Math.min(tileSize, layerWidth - x * tileSize);
        int height = Math.min(tileSize, layerHeight - y * tileSize);
        // colourAt is taken at the absolute position x * tileSize + width / 4, while the decoded
        // tile is read at the same point in its own coordinates.
        assertColour(colourAt(x * tileSize + width / 4, y * tileSize + height / 4, layerWidth, layerHeight),
                decoded.getRGB(width / 4, height / 4));
    }

    /** A 2048x1024 pixel slide model at 0.25 um per pixel, with a second level at half its size and 0.5 um per pixel. */
    public static ClientVirtualImage twoLevelSlide() {
        return VirtualImageBuilder.getVirtualImage(new PhysicalSlideImpl(
                new PhysicalSlideDto(0, 0, 40, 0.25, 2048, 1024, true, Color.WHITE.getRGB(), Arrays.asList(
                        new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25, 2048, 1024, 0, 0,
                                0xFFFFFF, 0, Arrays.asList(
                                new PhysicalLayerDto(0, 2048, 1024, 256, 256, 0, 0, 8, 4, 40, 1, 0.25,
                                        0, 0, 0, 0, false, 0, Collections.singletonList(0), true),
                                new PhysicalLayerDto(1, 1024, 512, 256, 256, 0, 0, 4, 2, 20, 0.5, 0.5,
                                        0, 0, 0, 0, false, 0, Collections.singletonList(0), true)))))));
    }

    /** An RGB copy of an image loaned from an image box, or null. */
    public static BufferedImage copy(BufferedImage image) {
        // null in gives null out.
        if (image == null) {
            return null;
        }
        // Drawing into a new TYPE_INT_RGB image gives a separate copy in RGB with any alpha
        // dropped.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    public static void assertColour(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // Each channel may differ by at most 39. For example, a decoded (230, 20, 10) passes for
        // Color.RED.
        assertTrue("expected " + expected + ", got " + actual,
                Math.abs(expected.getRed() - actual.getRed()) < 40 && Math.abs(expected.getGreen() - actual.getGreen()) < 40
                        && Math.abs(expected.getBlue() - actual.getBlue()) < 40);
    }

    /** Writes the slides into the folder given as argument, for trying the command lines. */
    public static void main(String[] args) throws IOException {
        // args[0] is the output folder, which is created if it is missing.
        File folder = new File(args[0]);
        folder.mkdirs();
        writeFlat(folder, "small.jpg", "jpg", 600, 400);
        writeFlat(folder, "small.png", "png", 600, 400);
        writePlainTiff(folder, "plain.tif", 600, 400);
        writeDicomStudies(new File(folder, "pacs"));
        writePyramidTiff(new File(folder, "pyramid.tif"), 2048, 1536, 3, 256);
        // With levels = 1 this writes only the base, thumbnail, label and macro.
        writeSvs(new File(folder, "aperio.svs"), 2048, 1536, 256, 1);
        writeJp2(folder, "small.jp2", 1024, 768);
        writeCciti(new File(folder, "cciti-slide"), 1024, 768, 2, 256);
        writeBacus(new File(folder, "bacus-slide"), 500);
        writeScn(new File(folder, "fluorescence.scn"), 1024, 768, 256, "fluorescence");
        writeScn(new File(folder, "brightfield.scn"), 1024, 768, 256, "brightfield");
    }

    /**
     * Its stated size, 2048 x 1536, matches the base that main passes to writeSvs. writeSvs writes
     * this text unchanged whatever size it is given.
     */
    public static final String SVS_DESCRIPTION = "Aperio Image Library v10.0.50\r\n2048x1536 [0,0 2048x1536] (256x256) JPEG/RGB Q=90|AppMag = 20|MPP = 0.5";
}
