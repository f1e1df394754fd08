package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.io.File;
import java.io.IOException;

/**
 * Generates instances of the actual virtual image class associated with a specified {@link MatchingAlgorithm} and
 * signature.
 *
 * @see VirtualImageMapEntry
 */
public interface VirtualImageInstanceGenerator {
    /**
     * Creates the image for file. When open is true, the returned image is opened.
     * multiImageManager is passed through for formats that manage several images.
     */
    VirtualImage createInstance(File file, boolean open, Manager<File, VirtualImage, VirtualImage> multiImageManager)
            throws MScopeException, IOException;
}
