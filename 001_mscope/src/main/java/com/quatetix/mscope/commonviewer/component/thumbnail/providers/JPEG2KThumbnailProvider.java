package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUtils;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Image provider for JPEG2000 images
 * If kakadu is available it behaves just like the DefaultThumbnailProvider
 * If kakadu is not available it throws an exception letting the caller know
 */
public class JPEG2KThumbnailProvider extends DefaultThumbnailProvider {

    @Override
    public BufferedImage provideThumbnail(File file) throws Exception {
        // Checked on every call. Without Kakadu every jp2 thumbnail fails with MScopeException and
        // never reaches the generic decoder.
        if (KakaduUtils.isKakaduAvailable()) {
            return super.provideThumbnail(file);
        }
        throw new MScopeException("Error generating thumbnail for the JPEG 2000 image since the decoding libraries are not available");
    }
}
