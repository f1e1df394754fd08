package com.quatetix.mscope.ems.imaging.tool.retiling;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.io.File;

/**
 * Defines interface all image retiling operations must adhere to.
 */
public interface Retiler {

    /**
     * Retiles the VirtualImage into file.
     * @param virtualImage VirtualImage to retile
     * @param output output MScopeDir
     * @throws Exception in case of any problems during retiling
     */
    void retile(VirtualImage virtualImage, File output) throws Exception;
}
