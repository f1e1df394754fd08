// Stand-in for JAI's com.sun.media.jai.codec.ImageDecoder (JAI is served by no registry), written
// from the project's calls: decodes a page of an image file.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {

    RenderedImage decodeAsRenderedImage(int page) throws IOException;
}
