/*
 * Matches media whose chosen attribute has a string value containing a given text. Two filters
 * with the same field and text are equal and have the same hash.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * Implementation of media filter, based on the value of one of its attributes.
 *
 *
 */
public class AttributeMediaFilterImpl implements AttributeMediaFilter {
    private final AttributeIdentifier filterField;
    private final String filterString;

    public AttributeMediaFilterImpl(final AttributeIdentifier filterField, final String filterString) {
        this.filterField = filterField;
        this.filterString = filterString;
    }
    
    @Override
    public String getFilterString() {
        return filterString;
    }

    @Override
    public AttributeIdentifier getFilterField() {
        return filterField;
    }

    @Override
    public boolean isIncluded(Media element) {
        // Media without the attribute are excluded. Otherwise String.contains does a
        // case-sensitive substring test: the text "cat" keeps the value "Concatenate" but not
        // "CAT". An empty text keeps every media that has the attribute.
        final Attribute attribute = element.getAttribute(filterField);
        return (attribute != null) && attribute.getValueAsString().contains(filterString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttributeMediaFilterImpl)) {
            return false;
        }
        final AttributeMediaFilterImpl that = (AttributeMediaFilterImpl) other;

        // Both fields are compared null-safely: two nulls match, and a null against a non-null
        // does not.
        if (filterField != null ? !filterField.equals(that.filterField) : that.filterField != null) {
            return false;
        }
        if (filterString != null ? !filterString.equals(that.filterString) : that.filterString != null) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash is 31 * text hash + field hash, using 0 for a null, so it covers exactly the
        // fields that equals compares.
        int result = filterString != null ? filterString.hashCode() : 0;
        result = 31 * result + (filterField != null ? filterField.hashCode() : 0);
        return result;
    }

}
