/*
 * Wraps one boolean. hasValue returns that boolean itself, not whether a value is present.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A single boolean value.
 */
public class VsiSimpleBooleanContent implements VsiSimpleDataContent {

    private final boolean value;

    public VsiSimpleBooleanContent(boolean value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value;
    }
}
