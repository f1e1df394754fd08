package com.quatetix.mscope.commonviewer.component.media.filter;

import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

/**
 * General interface for defining the criterion for whether a media instance
 * should be included in a media list
 */
public interface MediaFilterCriteria {
    /**
     * Return whether the given media meets the included criteria
     * @param media the media to test
     * @return whether the media is approved or rejected
     */
    public boolean isConditionMet(MediaBox media);
}
