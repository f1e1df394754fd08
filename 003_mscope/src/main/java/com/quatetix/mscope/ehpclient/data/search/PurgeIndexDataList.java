/*
 * Collects purge results under AbstractDataList.
 */
package com.quatetix.mscope.ehpclient.data.search;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class PurgeIndexDataList extends AbstractDataList {

    private List<PurgeIndexData> result = new ArrayList<PurgeIndexData>();

    /**
     * Appends to whichever list is held now, including one passed to setResult; a null list there
     * makes this throw.
     */
    public void addPurgeResult(PurgeIndexData resultData){
        this.result.add(resultData);
    }

    public List<PurgeIndexData> getResult() {
        return result;
    }

    public void setResult(List<PurgeIndexData> result) {
        this.result = result;
    }
}
