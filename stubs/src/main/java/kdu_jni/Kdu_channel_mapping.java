// Stand-in for Kakadu's kdu_jni.Kdu_channel_mapping (the Kakadu JNI library is served by no
// registry), written from the project's calls: how many output channels a decompression gives.
package kdu_jni;

public class Kdu_channel_mapping {

    private int channels;

    /** From the codestream alone: three colour channels when it has three or more components. */
    public boolean Configure(Kdu_codestream codestream) throws KduException {
        channels = codestream.Get_num_components() >= 3 ? 3 : 1;
        return true;
    }

    /** From a JP2 file's colour description; no channels when the colour space is not known. */
    public boolean Configure(Jp2_colour colour, Jp2_channels channels, int codestreamIdx,
                             Jp2_palette palette, Jp2_dimensions dimensions) throws KduException {
        this.channels = colour == null ? 0 : colour.colours;
        return this.channels > 0;
    }

    public int Get_num_channels() throws KduException {
        return channels;
    }
}
