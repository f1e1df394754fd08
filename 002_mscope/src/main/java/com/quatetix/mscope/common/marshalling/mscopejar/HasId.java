package com.quatetix.mscope.common.marshalling.mscopejar;

/**
 * Sometimes we need things to have an id, and the HasId interface
 * enforces that. This simply states that any object implmenting this
 * interface has an ID. IDs are usually unique, but no absolutely
 * guarantee is made.
 */
public interface HasId {
    public Integer getId();
    public void setId(Integer id);

    /**
     * Before using {@link #getId()}, objects should be checked to
     * ensure that they have a non-null ID, and this is the method
     * to use.
     * @return true if the Object's ID is set.
     */
    boolean hasId();
}
