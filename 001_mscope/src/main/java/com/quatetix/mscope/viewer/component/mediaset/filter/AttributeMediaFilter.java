package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.model.filtered.Filter;

/**
 * Filter for media, based on the value of one of its attributes.
 *
 *
 */
public interface AttributeMediaFilter extends Filter<Media> {
    /**
     * Filter that includes all media objects.
     */
    public static final AttributeMediaFilter NO_FILTER = new AttributeMediaFilter() {
        @Override
        public String getFilterString() {
            return "";
        }

        @Override
        public AttributeIdentifier getFilterField() {
            // NO_FILTER has no attribute; code reading the filter field must allow for null.
            return null;
        }

        @Override
        public boolean isIncluded(Media element) {
            return true;
        }

        @Override
        public boolean equals(Object other) {
            // Identity equality: FilteredSortedMediaListProvider compares against NO_FILTER by
            // reference to skip filtering, so this instance must stay the only one.
            return this == other;
        }

    };

    /**
     * Get value used in filter string match.
     */
    String getFilterString();

    /**
     * Get attribute defining what part of media is used in filter string match.
     */
    AttributeIdentifier getFilterField();

}
