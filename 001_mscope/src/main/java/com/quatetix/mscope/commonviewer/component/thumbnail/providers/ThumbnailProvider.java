package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * 提供高解析度数位影像缩略图的接口
 */
public interface ThumbnailProvider {

    /**
     * 获取给定档名的缩略图
     *
     * @param file 档案
     * @return 图像缩图
     */
    public BufferedImage provideThumbnail(File file) throws Exception;
}
