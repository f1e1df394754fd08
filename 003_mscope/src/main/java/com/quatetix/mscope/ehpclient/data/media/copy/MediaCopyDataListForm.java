/*
 * Holds the state of a media copy listing. It inherits the filter fields of MediaCopyDataListInput
 * and adds a document reference, the media list, and separate module and folder filter lists. It
 * implements DataForm and DataList, but its own filter, count, paging and search members return
 * fixed values (null, 0 or false) and their setters store nothing. Callers therefore read the
 * listing through getMedias, getModuleFilters and getFolderFilters.
 */
package com.quatetix.mscope.ehpclient.data.media.copy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataList;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterDataList;
import com.quatetix.mscope.ehpclient.data.media.MediaDataList;
import com.quatetix.mscope.ehpclient.utilities.Paging;

/**
 * Serves copy media filtering, exposing the media listing within the selected filter.
 */
public class MediaCopyDataListForm extends MediaCopyDataListInput implements DataForm, DataList {

    /**
     * The document reference.
     */
    private DataReference documentRef;

    /**
     * The listing shown within the selected filter; it stays null until setMedias is called.
     */
    private MediaDataList medias;

    /**
     * Module and folder filters are kept apart instead of in the single list that getFilters would
     * expose.
     */
    private FilterDataList moduleFilters;
    private FilterDataList folderFilters;

    @Override
    public Integer getId() {
        return null;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(final DataReference documentRef) {
        this.documentRef = documentRef;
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

    public MediaDataList getMedias() {
        return medias;
    }

    public void setMedias(final MediaDataList medias) {
        this.medias = medias;
    }

    /**
     * A list passed here is dropped, and getFilters still returns null afterwards.
     */
    @Override
    public void setFilters(FilterDataList filters) {
    }

    @Override
    public FilterDataList getFilters() {
        return null;
    }

    @Override
    public void setCount(long count) {

    }

    @Override
    public long getCount() {
        return 0;
    }

    @Override
    public Paging getPaging() {
        return null;
    }

    @Override
    public void setPaging(Paging paging) {

    }

    @Override
    public void setDefaultPageSize(int defaultPageSize) {

    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void setSearchEnabled(boolean searchEnabled) {

    }

    @Override
    public String getParamName() {
        // The parameter name is fixed even though getId above yields no id of its own.
        return "id";
    }

}
