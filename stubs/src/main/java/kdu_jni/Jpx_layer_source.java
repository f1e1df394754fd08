// Stand-in for Kakadu's kdu_jni.Jpx_layer_source (the Kakadu JNI library is served by no
// registry), written from the project's calls: the first compositing layer, made of codestream 0.
package kdu_jni;

public class Jpx_layer_source {

    private final Jp2_colour colour;

    Jpx_layer_source(Jp2_colour colour) {
        this.colour = colour;
    }

    public int Get_codestream_id(int which) throws KduException {
        return 0;
    }

    public Jp2_colour Access_colour(int which) throws KduException {
        return which == 0 ? colour : null;
    }

    public Jp2_channels Access_channels() throws KduException {
        return new Jp2_channels();
    }
}
