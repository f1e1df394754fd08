/*
 * Uses a slide's macro sub-image as its thumbnail when the opened virtual image offers one.
 * Otherwise it hands the file to a fallback provider.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * 用于生成具有宏图像的虚拟图像的缩略图的缩略图提供程序
 * 如果没有宏图像，则回退到提供的缩略图提供程序
 */
public class MacroImageThumbnailProvider extends AbstractThumbnailProvider {

    /**
     * The fallback is called with the original file after this provider has closed its own virtual
     * image.
     */
    private final ThumbnailProvider fallbackThumbnailProvider;

    public MacroImageThumbnailProvider(ThumbnailProvider fallbackThumbnailProvider) {
        this.fallbackThumbnailProvider = fallbackThumbnailProvider;
    }

    @Override
    public BufferedImage provideThumbnail(File file) throws Exception {
        VirtualImage virtualImage = null;
        try {
            virtualImage = super.open(file);
            // Only MultiImageSlide instances can hold secondary images; any other virtual image
            // goes straight to the fallback.
            if(virtualImage instanceof MultiImageSlide) {
                MultiImageSlide multiImageSlide = (MultiImageSlide) virtualImage;
                if(multiImageSlide.getAvailableSecondaryImages().contains(SubImageType.MACRO)) {
                    // The thumbnail is painted before the finally block closes the parent virtual
                    // image.
                    return getThumbnail(multiImageSlide.getSecondaryImage(SubImageType.MACRO));
                }
            }
        } finally {
            // The image is closed on every path, including the early return and exceptions; an
            // exception from open() skips the fallback entirely.
            super.close(virtualImage);
        }
        // The fallback opens the file again on its own.
        return fallbackThumbnailProvider.provideThumbnail(file);
    }
}
