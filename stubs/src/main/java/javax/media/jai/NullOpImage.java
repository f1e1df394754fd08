// Stand-in for JAI's javax.media.jai.NullOpImage (JAI is served by no registry), written from the
// project's calls: an operation that passes its source image on unchanged.
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.util.Map;

public class NullOpImage extends OpImage {

    /** The layout and configuration are not used by this stand-in. */
    public NullOpImage(RenderedImage source, Object layout, int computeType, Map<?, ?> configuration) {
        super(source);
    }
}
