// Stand-in for Kakadu's kdu_jni.Jpx_codestream_source (the Kakadu JNI library is served by no
// registry), written from the project's calls: codestream 0 of a JP2/JPX file.
package kdu_jni;

public class Jpx_codestream_source {

    private final Jp2_family_src family;
    private final Jp2_locator box;
    private final Jp2_palette palette;
    private final Jp2_dimensions dimensions;

    Jpx_codestream_source(Jp2_family_src family, Jp2_locator box, Jp2_palette palette,
                          Jp2_dimensions dimensions) {
        this.family = family;
        this.box = box;
        this.palette = palette;
        this.dimensions = dimensions;
    }

    public boolean Exists() {
        return box != null;
    }

    public Jpx_input_box Open_stream() throws KduException {
        Jpx_input_box stream = new Jpx_input_box();
        if (box == null || !stream.Open(family, box)) {
            throw Kdu_global.error("The JP2 file holds no contiguous codestream box", null);
        }
        return stream;
    }

    public int Get_codestream_id() {
        return 0;
    }

    public Jp2_palette Access_palette() {
        return palette;
    }

    public Jp2_dimensions Access_dimensions() {
        return dimensions;
    }
}
