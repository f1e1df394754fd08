/*
 * Wraps a list of MediaInfoData in an AbstractDataList; unlike MediaDataList, the list starts as
 * null until setMediaInfos is called.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.List;

public class MediaInfoDataList extends AbstractDataList {

    private List<MediaInfoData> mediaInfos;

    public List<MediaInfoData> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(List<MediaInfoData> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    
}
