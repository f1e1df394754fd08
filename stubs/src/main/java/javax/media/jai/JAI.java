// Stand-in for JAI's javax.media.jai.JAI (JAI is served by no registry), written from the project's
// calls: runs the "tiff" operation, which decodes a TIFF stream through jai-imageio.
package javax.media.jai;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;

public final class JAI {

    private JAI() {
    }

    /**
     * "tiff": parameters are the SeekableStream, optionally a TIFFDecodeParam and the page index.
     */
    public static PlanarImage create(String opName, ParameterBlock args) {
        if (!"tiff".equalsIgnoreCase(opName)) {
            throw new IllegalArgumentException("Operation " + opName + " is not available in this stand-in");
        }
        SeekableStream stream = (SeekableStream) args.getObjectParameter(0);
        TIFFDecodeParam param = args.getNumParameters() > 1 ? (TIFFDecodeParam) args.getObjectParameter(1) : null;
        int page = args.getNumParameters() > 2 ? args.getIntParameter(2) : 0;
        try {
            RenderedImage image = ImageCodec.createImageDecoder("tiff", stream, param).decodeAsRenderedImage(page);
            return new PlanarImage(image) {
            };
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to decode the TIFF stream: " + e.getMessage(), e);
        }
    }
}
