package com.quatetix.mscope.viewer.component.savestate;

import java.util.Date;

public class ViewerStateMetaDataImpl implements ViewerStateMetaData {

    private final int id;
    private final String title;
    private final String description;
    private final Date creationDate;
    private final Date modificationDate;

    public ViewerStateMetaDataImpl(int id, String title, String description, Date creationDate, Date modificationDate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
    }

    /**
     * A state that is not stored on the service (ID 0), such as one read from a file; its
     * modification date is also its creation date.
     */
    public ViewerStateMetaDataImpl(String title, String description, Date modificationDate) {
        this(0, title, description, modificationDate, modificationDate);
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public Date getModificationDate() {
        return modificationDate;
    }
}
