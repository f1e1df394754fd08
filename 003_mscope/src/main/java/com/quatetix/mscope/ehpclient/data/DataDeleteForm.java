/*
 * Describes a delete request for one item, with an optional name, a custom form name and an
 * internal-task flag; the id comes from the item's DataReference.
 */
package com.quatetix.mscope.ehpclient.data;

public class DataDeleteForm implements DataForm {

    private String name;
    private DataReference itemRef;

    private String customForm;
    private boolean internalTask = false;

    public DataDeleteForm() {
    }

    public DataDeleteForm(DataReference itemRef) {
        this.itemRef = itemRef;
    }

    public DataDeleteForm(String name, DataReference itemRef) {
        this.name = name;
        this.itemRef = itemRef;
    }

    @Override
    public Integer getId() {
        // The id is read through itemRef, so itemRef must be set first, by a constructor or by
        // setItemRef, because the no-arg constructor leaves it null.
        return itemRef.getDataId();
    }

    public void setId(Integer id) {
        // Intentionally empty: the id is taken from the item reference
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataReference getItemRef() {
        return itemRef;
    }

    public void setItemRef(DataReference itemRef) {
        this.itemRef = itemRef;
    }

    public String getCustomForm() {
        return customForm;
    }

    public void setCustomForm(String customForm) {
        this.customForm = customForm;
    }

    public boolean isInternalTask() {
        return internalTask;
    }

    public void setInternalTask(boolean internalTask) {
        this.internalTask = internalTask;
    }

}
