package org.dcm4che2.imageioimpl.plugins.dcm;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;

/**
 * Stand-in for dcm4che2's DicomImageReader, which no registry serves; written from the project's
 * calls. Reads the header of a Part-10 file up to the pixel data, then its frames: readBytes gives
 * a frame's stored bytes (for encapsulated pixel data the fragments of that frame, found through
 * the basic offset table, one fragment per frame, or all fragments for a single frame; for native
 * pixel data the frame's slice). read decodes encapsulated frames with the ImageIO readers for
 * their bytes (JPEG, JPEG 2000) and native 8/16-bit grey and 8-bit RGB frames itself.
 */
public class DicomImageReader extends ImageReader {

    private static final int ITEM = 0xFFFEE000;

    private DicomObject header;
    private long pixelDataPosition;
    private boolean encapsulated;
    /** Encapsulated pixel data: the basic offset table, where the fragments start, and (unless the
     * offset table gives each frame's place) each fragment's start and length. */
    private long[] offsetTable;
    private long firstFragmentPosition;
    private List<long[]> fragments;

    public DicomImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        header = null;
    }

    private void readHeader() throws IOException {
        if (header != null) {
            return;
        }
        final ImageInputStream iis = (ImageInputStream) getInput();
        if (iis == null) {
            throw new IllegalStateException("No input set");
        }
        iis.seek(0);
        DicomInputStream dis = new DicomInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                return iis.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return iis.read(b, off, len);
            }
        });
        dis.setHandler(new StopTagInputHandler(Tag.PixelData));
        DicomObject object = dis.readDicomObject();
        if (dis.tag() != Tag.PixelData) {
            throw new IIOException("No pixel data");
        }
        pixelDataPosition = iis.getStreamPosition();
        encapsulated = dis.valueLength() == -1;
        if (encapsulated) {
            readOffsetTable(iis);
        }
        header = object;
    }

    private void readOffsetTable(ImageInputStream iis) throws IOException {
        iis.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        iis.seek(pixelDataPosition);
        long length = readItemLength(iis);
        offsetTable = new long[length < 0 ? 0 : (int) length / 4];
        for (int i = 0; i < offsetTable.length; i++) {
            offsetTable[i] = iis.readUnsignedInt();
        }
        firstFragmentPosition = iis.getStreamPosition();
        fragments = null;
    }

    /** Reads an item header; the item's length, or -1 at the sequence delimiter. */
    private static long readItemLength(ImageInputStream iis) throws IOException {
        int tag = (iis.readUnsignedShort() << 16) | iis.readUnsignedShort();
        long length = iis.readUnsignedInt();
        return tag == ITEM ? length : -1;
    }

    /** The fragments (start, length) from position on, until limit bytes past the first fragment. */
    private List<long[]> readFragments(ImageInputStream iis, long position, long limit) throws IOException {
        List<long[]> result = new ArrayList<long[]>();
        iis.seek(position);
        while (iis.getStreamPosition() - firstFragmentPosition < limit) {
            long length = readItemLength(iis);
            if (length < 0) {
                break;
            }
            result.add(new long[] { iis.getStreamPosition(), length });
            iis.seek(iis.getStreamPosition() + length);
        }
        return result;
    }

    private List<long[]> fragmentsOf(ImageInputStream iis, int frame) throws IOException {
        if (offsetTable.length > 1 && offsetTable.length == frames()) {
            // offsets count from the first fragment's item tag
            long end = frame + 1 < offsetTable.length ? offsetTable[frame + 1] : Long.MAX_VALUE;
            return readFragments(iis, firstFragmentPosition + offsetTable[frame], end);
        }
        if (fragments == null) {
            fragments = readFragments(iis, firstFragmentPosition, Long.MAX_VALUE);
        }
        if (frames() == 1) {
            return fragments;
        }
        return Collections.singletonList(fragments.get(frame));
    }

    private int frames() {
        int frames = header.getInt(Tag.NumberOfFrames);
        return frames < 1 ? 1 : frames;
    }

    /** The stored bytes of frame imageIndex. */
    public byte[] readBytes(int imageIndex, ImageReadParam param) throws IOException {
        readHeader();
        if (imageIndex < 0 || imageIndex >= frames()) {
            throw new IndexOutOfBoundsException("Frame " + imageIndex + " of " + frames());
        }
        ImageInputStream iis = (ImageInputStream) getInput();
        if (!encapsulated) {
            int frameSize = header.getInt(Tag.Rows) * header.getInt(Tag.Columns) * samplesPerPixel()
                    * (header.getInt(Tag.BitsAllocated) / 8);
            return read(iis, pixelDataPosition + (long) imageIndex * frameSize, frameSize);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (long[] fragment : fragmentsOf(iis, imageIndex)) {
            frame.write(read(iis, fragment[0], (int) fragment[1]));
        }
        return frame.toByteArray();
    }

    private static byte[] read(ImageInputStream iis, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        iis.seek(position);
        iis.readFully(bytes);
        return bytes;
    }

    private int samplesPerPixel() {
        int samples = header.getInt(Tag.SamplesPerPixel);
        return samples < 1 ? 1 : samples;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        readHeader();
        return frames();
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        readHeader();
        return header.getInt(Tag.Columns);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        readHeader();
        return header.getInt(Tag.Rows);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        readHeader();
        int type = samplesPerPixel() == 1
                ? header.getInt(Tag.BitsAllocated) > 8 ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_BYTE_GRAY
                : BufferedImage.TYPE_INT_RGB;
        return Collections.singletonList(ImageTypeSpecifier.createFromBufferedImageType(type)).iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        readHeader();
        return new DicomStreamMetaData(header);
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) {
        return null;
    }

    /**
     * The param is ignored here, so a source region, subsampling or destination set in it has no
     * effect and the whole frame comes back; javax.imageio's ImageReader.read is specified to
     * apply those settings.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        byte[] bytes = readBytes(imageIndex, param);
        if (encapsulated) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                throw new IIOException("No decoder for the frames of " + header.getString(Tag.TransferSyntaxUID));
            }
            return image;
        }
        int width = header.getInt(Tag.Columns);
        int height = header.getInt(Tag.Rows);
        int bits = header.getInt(Tag.BitsAllocated);
        String photometric = header.getString(Tag.PhotometricInterpretation);
        if (samplesPerPixel() == 3 && bits == 8) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            boolean planar = header.getInt(Tag.PlanarConfiguration) == 1;
            int plane = width * height;
            for (int i = 0; i < plane; i++) {
                int r = bytes[planar ? i : 3 * i] & 0xFF;
                int g = bytes[planar ? plane + i : 3 * i + 1] & 0xFF;
                int b = bytes[planar ? 2 * plane + i : 3 * i + 2] & 0xFF;
                image.setRGB(i % width, i / width, (r << 16) | (g << 8) | b);
            }
            return image;
        }
        if (samplesPerPixel() == 1 && (bits == 8 || bits == 16)) {
            BufferedImage image = new BufferedImage(width, height,
                    bits == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_USHORT_GRAY);
            WritableRaster raster = image.getRaster();
            int max = (1 << bits) - 1;
            boolean inverted = "MONOCHROME1".equals(photometric);
            for (int i = 0; i < width * height; i++) {
                int value = bits == 8 ? bytes[i] & 0xFF : (bytes[2 * i] & 0xFF) | ((bytes[2 * i + 1] & 0xFF) << 8);
                raster.setSample(i % width, i / width, 0, inverted ? max - value : value);
            }
            return image;
        }
        throw new IIOException("Unsupported pixel format: " + samplesPerPixel() + " samples of " + bits + " bits");
    }

    @Override
    public void dispose() {
        header = null;
        fragments = null;
    }
}
