// Stand-in for Kakadu's kdu_jni.Jpx_source (the Kakadu JNI library is served by no registry),
// written from the project's calls: opens a JP2/JPX file and offers its first compositing layer and
// first codestream (the only ones the project reads).
package kdu_jni;

public class Jpx_source {

    private static final long SIGNATURE_BOX = 0x6a502020L;
    private static final long SIGNATURE = 0x0d0a870aL;
    private static final long JP2_HEADER_BOX = 0x6a703268L;
    private static final long CODESTREAM_HEADER_BOX = 0x6a706368L;
    private static final long IMAGE_HEADER_BOX = 0x69686472L;
    private static final long COLOUR_BOX = 0x636f6c72L;
    private static final long PALETTE_BOX = 0x70636c72L;
    private static final long CODESTREAM_BOX = 0x6a703263L;

    private Jp2_family_src family;
    private Jp2_locator codestreamBox;
    private final Jp2_colour colour = new Jp2_colour();
    private final Jp2_palette palette = new Jp2_palette();
    private final Jp2_dimensions dimensions = new Jp2_dimensions();

    /**
     * Returns 1 when the source is a JP2-family file, -1 when it does not start with the JP2
     * signature box.
     */
    public int Open(Jp2_family_src family, boolean requireMagic) throws KduException {
        Close();
        byte[] head = new byte[12];
        if (family.readAt(0, head, 0, 12) < 12 || Jp2_input_box.readUnsigned(head, 0, 4) != 12
                || Jp2_input_box.readUnsigned(head, 4, 4) != SIGNATURE_BOX
                || Jp2_input_box.readUnsigned(head, 8, 4) != SIGNATURE) {
            return -1;
        }
        Jp2_input_box box = new Jp2_input_box();
        box.Open(family, new Jp2_locator());
        this.family = family;
        box.Close();
        while (box.Open_next()) {
            long type = box.Get_box_type();
            if ((type == JP2_HEADER_BOX || type == CODESTREAM_HEADER_BOX) && dimensions.width == 0) {
                readHeader(box);
            } else if (type == CODESTREAM_BOX && codestreamBox == null) {
                codestreamBox = new Jp2_locator();
                codestreamBox.position = box.boxStart;
            }
            box.Close();
        }
        return 1;
    }

    /**
     * Any index but 0 gives null in this stub, whereas Kakadu serves every compositing layer the
     * file holds.
     */
    public Jpx_layer_source Access_layer(int which) throws KduException {
        return which == 0 && family != null ? new Jpx_layer_source(colour) : null;
    }

    /**
     * Any index but 0 gives null here, whereas Kakadu serves every codestream of the file.
     */
    public Jpx_codestream_source Access_codestream(int which) throws KduException {
        return which == 0 && family != null
                ? new Jpx_codestream_source(family, codestreamBox, palette, dimensions) : null;
    }

    public void Close() throws KduException {
        family = null;
        codestreamBox = null;
        dimensions.width = 0;
    }

    private void readHeader(Jp2_input_box header) throws KduException {
        Jp2_input_box sub = new Jp2_input_box();
        boolean more = sub.Open(header);
        while (more) {
            long type = sub.Get_box_type();
            if (type == IMAGE_HEADER_BOX) {
                dimensions.height = (int) readUnsigned(sub, 4);
                dimensions.width = (int) readUnsigned(sub, 4);
                dimensions.components = (int) readUnsigned(sub, 2);
                dimensions.bitDepth = (int) readUnsigned(sub, 1);
            } else if (type == COLOUR_BOX && colour.colours == 0) {
                colour.colours = coloursOf(sub);
            } else if (type == PALETTE_BOX) {
                readUnsigned(sub, 2);
                palette.columns = (int) readUnsigned(sub, 1);
            }
            sub.Close();
            more = sub.Open_next();
        }
    }

    /** The number of colour channels the colour specification box names (0 if unknown). */
    private static int coloursOf(Jp2_input_box colr) throws KduException {
        int method = (int) readUnsigned(colr, 1);
        readUnsigned(colr, 2);
        if (method == 1) {
            long space = readUnsigned(colr, 4);
            return space == 17 ? 1 : (space == 16 || space == 18) ? 3 : 0;
        }
        if (method == 2 || method == 3) {
            byte[] profileHead = new byte[20];
            if (colr.Read(profileHead) == 20) {
                long space = Jp2_input_box.readUnsigned(profileHead, 16, 4);
                return space == 0x47524159L ? 1 : space == 0x52474220L ? 3 : 0;
            }
        }
        return 0;
    }

    private static long readUnsigned(Jp2_input_box box, int len) throws KduException {
        byte[] b = new byte[len];
        if (box.Read(b) < len) {
            throw Kdu_global.error("JP2 box ends before its fields", null);
        }
        return Jp2_input_box.readUnsigned(b, 0, len);
    }
}
