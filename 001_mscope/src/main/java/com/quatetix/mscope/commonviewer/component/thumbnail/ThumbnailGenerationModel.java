/*
 * Defines how a caller hands over the set of currently visible media for thumbnail generation, and
 * how it resets that generation.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

public interface ThumbnailGenerationModel {

    /**
     * 设置视图缩略图
     */
    public void setVisibleThumbnailProvider(ObservableProvider<Iterable<MediaBox>> visibleMediaProvider);

    /**
     * 重设缩略图生成器
     */
    public void clear();

}
