// Stand-in for JAI's javax.media.jai.OpImage (JAI is served by no registry), written from the
// project's calls: an image computed by an operation; the compute type is only a hint here.
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class OpImage extends PlanarImage {

    public static final int OP_IO_BOUND = 2;

    protected OpImage(RenderedImage source) {
        super(source);
    }
}
