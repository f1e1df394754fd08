package com.quatetix.mscope.viewer.component.savestate;

import java.util.Date;

/**
 * Title, description and dates of the viewer state that was last saved or loaded. An ID above 0
 * names a state stored on the viewer state service (which can then be overwritten); states from
 * files have ID 0.
 */
public interface ViewerStateMetaData {

    /**
     * No state saved or loaded yet: ID 0, empty texts, dates at the epoch.
     */
    ViewerStateMetaData NO_VIEWER_STATE_META_DATA = new ViewerStateMetaDataImpl("", "", new Date(0));

    int getID();

    String getTitle();

    String getDescription();

    Date getCreationDate();

    Date getModificationDate();
}
