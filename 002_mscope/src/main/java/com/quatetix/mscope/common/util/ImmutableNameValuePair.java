/*
 * A name/value pair whose two parts are fixed when it is made; equality and hash code both use
 * exactly those two parts.
 */
package com.quatetix.mscope.common.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * A fixed name/value pair. Pairs are equal when name and value are equal, so lists of pairs
 * compare element by element.
 */
public class ImmutableNameValuePair implements NameValuePair, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public ImmutableNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a SerialNameValuePair never equals an
        // ImmutableNameValuePair, even with the same name and value.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ImmutableNameValuePair other = (ImmutableNameValuePair) obj;
        // Objects.equals lets null parts match, so two pairs that both have a null name and the
        // same value are equal.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal pairs always hash alike.
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
