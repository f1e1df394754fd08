package com.quatetix.mscope.common.mediaset;

/**
 * Generic identifier for a particular attribute of a Media, including programmatic {@link #getResourceID id},
 * a human-readable {@link #getDefaultLabel label}, a {@link #getDataType DataType} for value operations, and sortability/filterability flags.
 * @param <C> Value type of the attribute.
 */
public interface AttributeIdentifier<C extends Comparable<C>> extends Comparable<AttributeIdentifier> {

    /**
     * Leading segment of every resource ID. Attributes spells the same "attribute" literally, so
     * the two must be changed together.
     */
    String ATTRIBUTE_RESOURCE_ID_PREFIX = "attribute";
    String ATTRIBUTE_RESOURCE_ID_FORMAT_SUFFIX = "format";

    /**
     * Resource identifier used for making reference to the attribute, ending with the specific variant type.
     * e.g. attribute.mscope.case.name
     * @return Programmatic identifier for the attribute.
     */
    String getResourceID();

    /**
     * This is used to display a label for an attribute when no other localized label is available.
     * @return Human readable label for the attribute.
     */
    String getDefaultLabel();

    /**
     * @return Data type of the attribute as used for programmatic operations.
     */
    AttributeDataType getDataType();

    /**
     * Creates an attribute of this identifier holding the given value.
     * @return New attribute with the given value.
     */
    Attribute<C> createAttribute(C value);

    /**
     * Define whether the {@link AttributeIdentifier} can be used for sorting
     * an aggregate {@link MediaSet}.
     * @return true if the attribute is sortable; false otherwise.
     */
    boolean isSortable();

    /**
     * Define whether the {@link AttributeIdentifier} can be filtered on
     * @return True if it can be used for an attribute filter; false if not.
     */
    boolean isFilterable();

    /**
     * Placeholder identifier with an empty ID and label and an UNDEFINED data type, neither
     * sortable nor filterable. MediaSet.NO_MEDIA_SET reports it as its default sorting and
     * grouping attribute.
     */
    AttributeIdentifier NO_ATTRIBUTE_IDENTIFIER = new AttributeIdentifier() {

        @Override
        public String getResourceID() {
            return "";
        }

        @Override
        public String getDefaultLabel() {
            return "";
        }

        @Override
        public AttributeDataType getDataType() {
            return AttributeDataType.UNDEFINED;
        }

        @Override
        public boolean isSortable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return false;
        }

        // Callers must compare against NO_ATTRIBUTE_IDENTIFIER before calling createAttribute,
        // because this always throws.
        @Override
        public Attribute createAttribute(Comparable value) {
            throw new UnsupportedOperationException("Place-holder attribute identifier cannot instantiate new attributes.");
        }

        // Returns 0 only against itself; any other identifier is ordered by hash code.
        @Override
        public int compareTo(Object o) {
            return this == o ? 0 : Integer.compare(hashCode(), o.hashCode());
        }

        // Gives a readable name in logs, since the resource ID is empty.
        @Override
        public String toString() {
            return "[no attribute]";
        }
    };

}
