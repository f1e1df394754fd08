// Stand-in for Kakadu's kdu_jni.Kdu_codestream (the Kakadu JNI library is served by no registry),
// written from the project's calls. It reads the sizes, components and decomposition levels from
// the codestream's main header (ISO/IEC 15444-1 annex A) and hands decoding to the
// jai-imageio-jpeg2000 reader, which decodes a region at a chosen resolution level.
package kdu_jni;

import com.github.jaiimageio.jpeg2000.J2KImageReadParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Kdu_codestream {

    private static final int SOC = 0xff4f;
    private static final int SIZ = 0xff51;
    private static final int COD = 0xff52;
    private static final int COC = 0xff53;
    private static final int SOT = 0xff90;
    private static final int EOC = 0xffd9;

    private Kdu_compressed_source source;
    private int x0, y0, x1, y1;
    private int[] subX, subY;
    private int codLevels = -1;
    private int minLevels = Integer.MAX_VALUE;
    private int discardLevels;
    private ImageReader reader;

    public void Create(Kdu_compressed_source source) throws KduException {
        this.source = source;
        ImageInputStream in = new SourceStream(source);
        try {
            if (in.readUnsignedShort() != SOC) {
                throw Kdu_global.error("The compressed data does not start with an SOC marker", null);
            }
            readMainHeader(in);
        } catch (IOException e) {
            throw Kdu_global.error("Unable to read the codestream's main header", e);
        }
        if (subX == null || codLevels < 0) {
            throw Kdu_global.error("The codestream's main header holds no SIZ or COD marker", null);
        }
    }

    private void readMainHeader(ImageInputStream in) throws IOException {
        while (true) {
            int marker;
            try {
                marker = in.readUnsignedShort();
            } catch (EOFException e) {
                return;
            }
            if (marker == SOT || marker == EOC) {
                return;
            }
            long end = in.getStreamPosition() + in.readUnsignedShort();
            if (marker == SIZ) {
                in.readUnsignedShort();
                x1 = in.readInt();
                y1 = in.readInt();
                x0 = in.readInt();
                y0 = in.readInt();
                in.skipBytes(16);
                int components = in.readUnsignedShort();
                subX = new int[components];
                subY = new int[components];
                for (int c = 0; c < components; c++) {
                    in.readUnsignedByte();
                    subX[c] = in.readUnsignedByte();
                    subY[c] = in.readUnsignedByte();
                }
            } else if (marker == COD) {
                in.skipBytes(5);
                codLevels = in.readUnsignedByte();
                minLevels = Math.min(minLevels, codLevels);
            } else if (marker == COC) {
                in.skipBytes(subX != null && subX.length >= 257 ? 3 : 2);
                minLevels = Math.min(minLevels, in.readUnsignedByte());
            }
            in.seek(end);
        }
    }

    /**
     * The empty body leaves error handling as it is, whereas Kakadu's Set_resilient makes parsing
     * tolerant of damaged codestream data.
     */
    public void Set_resilient() throws KduException {
    }

    /** The reader stays open between decodes in any case. */
    public void Set_persistent() throws KduException {
    }

    public void Destroy() throws KduException {
        disposeReader();
        source = null;
    }

    private void disposeReader() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }

    public int Get_num_components() throws KduException {
        return subX.length;
    }

    /**
     * Only the COD and COC markers of the main header count here, because readMainHeader stops at
     * the first SOT; Kakadu gives the minimum over every tile-component, tile-part headers
     * included.
     */
    public int Get_min_dwt_levels() throws KduException {
        return minLevels;
    }

    /**
     * The wantOutputComps argument is ignored and the factors always come from the SIZ components,
     * whereas Kakadu describes the output components when it is set.
     */
    public void Get_subsampling(int comp, Kdu_coords subs, boolean wantOutputComps) throws KduException {
        int c = Math.min(Math.max(comp, 0), subX.length - 1);
        subs.Set_x(subX[c] << discardLevels);
        subs.Set_y(subY[c] << discardLevels);
    }

    /**
     * The bounds of a component (comp < 0: of the image) at the resolution that the discarded
     * levels leave.
     */
    public void Get_dims(int comp, Kdu_dims dims) throws KduException {
        int sx = comp < 0 ? 1 : subX[comp];
        int sy = comp < 0 ? 1 : subY[comp];
        int left = ceilDiv(x0, sx << discardLevels);
        int top = ceilDiv(y0, sy << discardLevels);
        dims.set(left, top, ceilDiv(x1, sx << discardLevels) - left, ceilDiv(y1, sy << discardLevels) - top);
    }

    /** Maps a region of a component at the current resolution onto the full-resolution canvas. */
    public void Map_region(int comp, Kdu_dims compRegion, Kdu_dims canvasRegion) throws KduException {
        int sx = (comp < 0 ? 1 : subX[comp]) << discardLevels;
        int sy = (comp < 0 ? 1 : subY[comp]) << discardLevels;
        int left = compRegion.Access_pos().Get_x() * sx;
        int top = compRegion.Access_pos().Get_y() * sy;
        canvasRegion.set(left, top, compRegion.Access_size().Get_x() * sx, compRegion.Access_size().Get_y() * sy);
    }

    /**
     * Only discardLevels is kept: the component range, the layer limit, the region and the access
     * mode are all ignored, while Kakadu restricts what the codestream yields to them.
     */
    public void Apply_input_restrictions(int firstComponent, int maxComponents, int discardLevels,
                                         int maxLayers, Kdu_dims region, int accessMode) throws KduException {
        this.discardLevels = discardLevels;
    }

    /**
     * Decodes a region given in the coordinates of the image reduced by the discarded levels.
     * Levels beyond the codestream's own are discarded by keeping every 2^n-th pixel of the
     * smallest resolution.
     */
    Raster decode(Rectangle region, int discard) throws KduException {
        if (discard <= codLevels) {
            return decodeAt(region, discard);
        }
        int f = 1 << (discard - codLevels);
        Kdu_dims smallest = new Kdu_dims();
        int saved = discardLevels;
        discardLevels = codLevels;
        Get_dims(-1, smallest);
        discardLevels = saved;
        Rectangle source = new Rectangle(region.x * f, region.y * f, region.width * f, region.height * f)
                .intersection(new Rectangle(0, 0, smallest.Access_size().Get_x(), smallest.Access_size().Get_y()));
        Raster decoded = decodeAt(source, codLevels);
        WritableRaster out = decoded.createCompatibleWritableRaster(region.width, region.height);
        int[] pixel = new int[decoded.getNumBands()];
        for (int y = 0; y < region.height; y++) {
            for (int x = 0; x < region.width; x++) {
                int sx = Math.min(x * f, source.width - 1);
                int sy = Math.min(y * f, source.height - 1);
                out.setPixel(x, y, decoded.getPixel(decoded.getMinX() + sx, decoded.getMinY() + sy, pixel));
            }
        }
        return out;
    }

    private Raster decodeAt(Rectangle region, int discard) throws KduException {
        try {
            if (reader == null || source instanceof Kdu_cache) {
                // a JPIP cache grows: each decode reads the codestream it assembles at that time
                disposeReader();
                reader = new J2KImageReaderSpi().createReaderInstance();
                reader.setInput(new SourceStream(decodingSource()));
            }
            J2KImageReadParam param = (J2KImageReadParam) reader.getDefaultReadParam();
            param.setResolution(codLevels - discard);
            param.setSourceRegion(region);
            return reader.read(0, param).getRaster();
        } catch (IOException | RuntimeException e) {
            throw Kdu_global.error("Unable to decode the codestream: " + e.getMessage(), e);
        }
    }

    /** A codestream box is decoded with its whole file, so that the reader applies its colour boxes. */
    private Kdu_compressed_source decodingSource() {
        if (source instanceof Kdu_cache) {
            final byte[] codestream = ((Kdu_cache) source).codestream();
            return new Kdu_compressed_source() {
                @Override
                int readAt(long pos, byte[] buf, int off, int len) {
                    int n = (int) Math.max(0, Math.min(len, codestream.length - pos));
                    System.arraycopy(codestream, (int) pos, buf, off, n);
                    return n;
                }

                @Override
                long length() {
                    return codestream.length;
                }
            };
        }
        if (!(source instanceof Jp2_input_box)) {
            return source;
        }
        final Jp2_family_src family = ((Jp2_input_box) source).family();
        return new Kdu_compressed_source() {
            @Override
            int readAt(long pos, byte[] buf, int off, int len) throws KduException {
                return family.readAt(pos, buf, off, len);
            }

            @Override
            long length() throws KduException {
                return family.length();
            }
        };
    }

    private static int ceilDiv(int a, int b) {
        return -Math.floorDiv(-a, b);
    }
}
