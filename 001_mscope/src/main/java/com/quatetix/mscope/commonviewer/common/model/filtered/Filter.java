package com.quatetix.mscope.commonviewer.common.model.filtered;

/**
 * Determines if a given item should be included in a filtered model.
 *
 * @param <T> the type of item filtered
 */
public interface Filter<T> {

    /**
     * @param item item to check
     * @return true if the given item should be included in the filter
     */
    public boolean isIncluded(T item);

}
