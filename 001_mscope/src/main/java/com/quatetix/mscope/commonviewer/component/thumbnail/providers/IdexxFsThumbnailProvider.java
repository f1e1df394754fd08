/*
 * Returns one bundled image as the thumbnail for every IDEXX FasScan file, without reading the
 * file itself.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.common.media.ResourceLoader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Thumbnail provider for IDEXX FasScan images
 */
public class IdexxFsThumbnailProvider extends AbstractThumbnailProvider {

    /**
     * The image is read once during class initialisation and shared by all instances.
     */
    private static BufferedImage thumbnail;

    static {
        try {
            thumbnail = ImageIO.read(ResourceLoader.getResource("images/forelogo_opaque.png"));
        } catch (Exception e) {
        }
    }

    @Override
    public BufferedImage provideThumbnail(File file) throws Exception {
        // The same image object is returned on every call, so callers share one instance.
        return thumbnail;
    }
}
