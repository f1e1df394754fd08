/*
 * Defines the two filter model parameters, the attribute filter and the sorting attribute, with
 * their defaults, plus the parameter set used to create the model. The defaults are
 * AttributeMediaFilter.NO_FILTER and the marker NO_ATTRIBUTE_SELECTION, which
 * FilteredSortedMediaListProvider treats as no filtering and no chosen sorting.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * Parameters specifying filter and sorting of a media set.
 *
 *
 */
public enum MediaSetFilterParameter {
    ATTRIBUTE_FILTER, SORTING_ATTRIBUTE;

    /**
     * Attribute used when no attribute is selected.
     */
    @SuppressWarnings("rawtypes")
    public static final AttributeIdentifier<Integer> NO_ATTRIBUTE_SELECTION = new AttributeIdentifier<Integer>() {
        @Override
        public Attribute<Integer> createAttribute(Integer value) {
            // not needed
            return null;
        }

        @Override
        public AttributeDataType getDataType() {
            return AttributeDataType.UNDEFINED;
        }

        @Override
        public String getDefaultLabel() {
            // The label is the translated no-selection text in square brackets, and toString
            // returns the same text.
            return '[' +TranslationUtil.getMessage("viewer.views.tools.thumbnails.noselection")+ ']';
        }

        @Override
        public String getResourceID() {
            return "attribute.none";
        }

        // It is neither sortable nor filterable, and createAttribute returns null, so it stands
        // only for the absence of a choice.
        @Override
        public boolean isSortable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return false;
        }
        
        @Override
        public String toString() {
            return getDefaultLabel();
        }

        @Override
        public int compareTo(AttributeIdentifier other) {
            // Equal only to itself; compared with any other identifier it returns 1.
            return other == this ? 0 : 1;
        }

    };

    public static MutableParamId.SimpleMPI<AttributeMediaFilter, MediaSetFilterParameter> ATTRIBUTE_FILTER_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<AttributeMediaFilter, MediaSetFilterParameter>(MediaSetFilterParameter.ATTRIBUTE_FILTER, AttributeMediaFilter.NO_FILTER);
    /**
     * Static fields initialize in text order, so NO_ATTRIBUTE_SELECTION must stay declared above
     * this line, or this default would be null. Likewise, the parameter set must come after both
     * parameters.
     */
    public static MutableParamId.SimpleMPI<AttributeIdentifier, MediaSetFilterParameter> SORTING_ATTRIBUTE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<AttributeIdentifier, MediaSetFilterParameter>(MediaSetFilterParameter.SORTING_ATTRIBUTE, NO_ATTRIBUTE_SELECTION);

    /**
     * MediaSetComponent passes this set to the model it creates, so the model holds these two
     * parameters.
     */
    public static ParamSet<MediaSetFilterParameter> MEDIA_SET_FILTER_PARAMETER_SET = new ParamSetImpl<MediaSetFilterParameter>(ATTRIBUTE_FILTER_PARAMETER, SORTING_ATTRIBUTE_PARAMETER);

}
