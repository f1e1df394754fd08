// Stand-in for JAI's javax.media.jai.PlanarImage (JAI is served by no registry), written from the
// project's calls: an image whose pixels come from a rendered image.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public abstract class PlanarImage {

    private RenderedImage source;

    protected PlanarImage(RenderedImage source) {
        this.source = source;
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    /** A copy of all pixels, located at the image's origin. */
    public WritableRaster copyData() {
        return source.copyData(null);
    }

    public BufferedImage getAsBufferedImage() {
        if (source instanceof BufferedImage) {
            return (BufferedImage) source;
        }
        ColorModel cm = source.getColorModel();
        WritableRaster raster = copyData().createWritableTranslatedChild(0, 0);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
    }

    /** Lets go of the pixels. */
    public void dispose() {
        source = null;
    }
}
