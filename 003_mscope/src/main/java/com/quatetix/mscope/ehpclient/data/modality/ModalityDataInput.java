/*
 * Holds a modality's id, name and the id of its location, each a reference value that is null
 * until set.
 */
package com.quatetix.mscope.ehpclient.data.modality;

/**
 * The editable fields of a modality.
 */
public class ModalityDataInput {

    private Integer id;
    private String name;
    /**
     * Integer, so it can be left null.
     */
    private Integer locationId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }
}
