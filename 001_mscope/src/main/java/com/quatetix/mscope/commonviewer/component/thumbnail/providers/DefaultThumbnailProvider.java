/*
 * Opens the file as a virtual image, paints its thumbnail through the base class, and always
 * closes the image afterwards.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * 预设缩略图提供者
 */
public class DefaultThumbnailProvider extends AbstractThumbnailProvider {
    @Override
    public BufferedImage provideThumbnail(final File file) throws Exception {
        // Starting from null lets the finally block call close() even when open() throws, because
        // close() ignores null.
        VirtualImage virtualImage = null;
        try {
            virtualImage = super.open(file);
            return getThumbnail(virtualImage);
        } finally {
            super.close(virtualImage);
        }
    }
}
