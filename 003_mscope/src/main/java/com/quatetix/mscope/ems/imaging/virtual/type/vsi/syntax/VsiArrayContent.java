/*
 * Keeps elements in the order they were added. getElements returns the field's own list, so
 * changes made through it reach this array.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * An array of simple values, in file order.
 */
public class VsiArrayContent implements VsiStandardContent {

    private final List<VsiStandardContent> elements = new ArrayList<VsiStandardContent>();

    public void addElement(VsiStandardContent element) {
        elements.add(element);
    }

    public List<VsiStandardContent> getElements() {
        return elements;
    }
}
