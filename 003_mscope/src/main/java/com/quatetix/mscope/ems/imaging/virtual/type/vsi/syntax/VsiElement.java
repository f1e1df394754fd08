package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A part of the VSI file syntax (a volume or a tag field), known by its absolute position in the
 * file.
 */
public abstract class VsiElement {

    private final long position;

    protected VsiElement(long position) {
        this.position = position;
    }

    public long getPosition() {
        return position;
    }
}
