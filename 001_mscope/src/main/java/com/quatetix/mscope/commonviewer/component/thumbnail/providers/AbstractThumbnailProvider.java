package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.FormatNotSupportedException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 缩略图提供者的基础类
 */
public abstract class AbstractThumbnailProvider implements ThumbnailProvider {
    /**
     * Target box in pixels for painted thumbnails. The BACUS and Olympus providers scale their
     * thumbnails into the same box.
     */
    protected static final int RAW_TARGET_WIDTH = 128;
    protected static final int RAW_TARGET_HEIGHT = 128;

    protected static final Logger LOGGER = Logger.getLogger(AbstractThumbnailProvider.class);

    @Override
    public abstract BufferedImage provideThumbnail(File file) throws Exception;

    /**
     * 获取给定虚拟图像的缩略图
     *
     * @param virtualImage 虚拟图像
     * @return 缩略图
     */
    protected BufferedImage getThumbnail(VirtualImage virtualImage) throws MScopeException, IOException {
        PhysicalSlide physicalSlide = virtualImage.getPhysicalSlide();
        // Paints the whole slide into the 128 by 128 box. The virtual image must still be open
        // here, so callers close it only after this returns.
        return PainterUtil.paintPostScaled(new PixelDimension(RAW_TARGET_WIDTH, RAW_TARGET_HEIGHT), physicalSlide, ImageSelection.ALL_IMAGE_SELECTION, new FileTileProvider(virtualImage));
    }

    /**
     * 打开虚拟图像
     *
     * @param file 档案
     * @return 虚拟图像
     * @throws IOException                 if there is an error reading the file
     * @throws MScopeException             if there is an error with the image an MScope exception is thrown
     * @throws FormatNotSupportedException if the format of the file is not supported
     */
    protected VirtualImage open(File file) throws IOException, MScopeException, FormatNotSupportedException {
        return VirtualImageUtils.getVirtualImage(file, true);
    }

    /**
     * 关闭给定的虚拟图像
     *
     * @param virtualImage 虚拟图像
     * @throws IOException     if there is an error closing the virtual image
     * @throws MScopeException if there is an error closing the virtual image
     */
    protected void close(VirtualImage virtualImage) throws IOException, MScopeException {
        // Accepts null and already-closed images, so it can run in a finally block even when open
        // threw.
        if (virtualImage != null && virtualImage.isOpen()) {
            virtualImage.close();
        }
    }
}
