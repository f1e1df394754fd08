/*
 * Contract for folder list inputs that hold a folder id and turn their filter and sort settings
 * into string parameter maps.
 */
package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.DataListInput;
import com.quatetix.mscope.ehpclient.data.FilterDataInput;

import java.util.Map;

public interface DocumentFolderFilterInput extends DataListInput, FilterDataInput {

    int getFolderId();

    void setFolderId(int folderId);

    @Override
    Map<String, String> toFilterParams(String excludeKey);

    Map<String, String> toSortParams(String excludeKey);

}
