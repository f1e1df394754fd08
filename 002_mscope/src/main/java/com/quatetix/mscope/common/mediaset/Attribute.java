package com.quatetix.mscope.common.mediaset;

/**
 * getValue may return null, so callers check hasValue before using it.
 */
public interface Attribute<C extends Comparable<C>> extends Comparable<Attribute<C>> {

    AttributeIdentifier<C> getIdentifier();

    /**
     * @return true if a non-null value is defined; false if the attribute can be ignored.
     */
    boolean hasValue();

    /**
     * @return the underlying value of the attribute; null if no value.
     */
    C getValue();

    String getValueAsString();

    /**
     * Shared empty attribute returned instead of null, for example by Media.NO_MEDIA.getAttribute.
     * It has no value, an empty string and the placeholder identifier.
     */
    Attribute NO_ATTRIBUTE = new Attribute() {

        @Override
        public AttributeIdentifier getIdentifier() {
            return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
        }

        @Override
        public boolean hasValue() {
            return false;
        }

        @Override
        public Comparable getValue() {
            return null;
        }

        @Override
        public String getValueAsString() {
            return "";
        }

        @Override
        public int compareTo(Object o) {
            return Integer.compare(hashCode(), o.hashCode());
        }
    };

}
