package com.quatetix.mscope.imaging.idd.single;

import java.net.URL;

/**
 * An ImageDownloader that requires no tag to find and download the image (no server tag or
 * client tag).
 * Specify your {@link URL} and download the image.
 */
public interface NoTagSingleImageDownloader extends NoServerTagSingleImageDownloader<URL> {
    // no new methods
}
