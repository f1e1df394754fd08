/*
 * A typed list of ConferenceData whose name is set to "Conference" when it is built.
 */
package com.quatetix.mscope.ehpclient.data.conference;

import com.quatetix.mscope.ehpclient.data.BaseDataList;

public class ConferenceDataList extends BaseDataList<ConferenceData> {

    public ConferenceDataList() {
        setName("Conference");
    }
}
