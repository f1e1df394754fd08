/*
 * Builds a thumbnail from the Macro.jpg image stored in a slide folder, scaled down into the same
 * 128×128 box as the painted thumbnails.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.imaging.painting.painter.PainterUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 用在 BACUS 影像的缩图生成工具
 */
public class BacusThumbnailProvider implements ThumbnailProvider {
    @Override
    public BufferedImage provideThumbnail(File file) throws Exception {
        // A directory is used as given, while a file such as finalscan.ini resolves to its parent
        // folder.
        File dir = file.isDirectory() ? file : file.getParentFile();
        BufferedImage thumb = ImageIO.read(new File(dir, "Macro.jpg"));
        return PainterUtil.scaleDown(AbstractThumbnailProvider.RAW_TARGET_WIDTH, AbstractThumbnailProvider.RAW_TARGET_HEIGHT, thumb);
    }
}
