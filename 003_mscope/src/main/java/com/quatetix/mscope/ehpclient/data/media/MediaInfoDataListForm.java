/*
 * Combines the media info filter criteria it inherits with the result list and two FilterDataList
 * sets that the form shows. The three constructors fill none, one or all three of these fields,
 * and any field they leave out stays null until its setter is called.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.FilterDataList;

public class MediaInfoDataListForm extends MediaInfoDataListInput implements DataForm {

    private MediaInfoDataList dataList;
    private FilterDataList moduleFilters;
    private FilterDataList folderFilters;
    
    public MediaInfoDataListForm() {     
    }
    
    public MediaInfoDataListForm(MediaInfoDataList dataList) {
        this.dataList = dataList;
    }
    
    public MediaInfoDataListForm(MediaInfoDataList dataList, FilterDataList moduleFilters, FilterDataList folderFilters) {
        this.dataList = dataList;
        this.moduleFilters = moduleFilters;
        this.folderFilters = folderFilters;
    }
    
    /**
     * Always returns null, so the form carries no id of its own, whatever its data list holds.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public MediaInfoDataList getDataList() {
        return dataList;
    }

    public void setDataList(MediaInfoDataList dataList) {
        this.dataList = dataList;
    }

    public FilterDataList getModuleFilters() {
        return moduleFilters;
    }

    public void setModuleFilters(FilterDataList moduleFilters) {
        this.moduleFilters = moduleFilters;
    }

    public FilterDataList getFolderFilters() {
        return folderFilters;
    }

    public void setFolderFilters(FilterDataList folderFilters) {
        this.folderFilters = folderFilters;
    }
    
}
