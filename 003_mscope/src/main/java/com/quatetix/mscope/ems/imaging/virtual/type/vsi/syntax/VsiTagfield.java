package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A tag field of a volume. Its 32-bit type holds the value type in the low 27 bits and flags in
 * bits 27 to 31 (second tag follows, non-standard type, array, data in the length field, new
 * volume).
 */
public class VsiTagfield extends VsiElement {

    private static final long TYPE_MASK = 0x07FFFFFFL;

    private final long type;
    private final long tag;
    private final long nextTagfieldOffset;
    private final long length;
    private int tag2;
    private boolean hasTag2;
    private VsiTagfieldContent content;
    private VsiVolume enclosingVolume;

    public VsiTagfield(long position, long type, long tag, long nextTagfieldOffset, long length) {
        super(position);
        this.type = type;
        this.tag = tag;
        this.nextTagfieldOffset = nextTagfieldOffset;
        this.length = length;
    }

    /** The value type, without the flags. */
    public int getType() {
        return (int) (type & TYPE_MASK);
    }

    /** The flag bits of the type, in their place. */
    public int getTypeFlags() {
        return (int) (type & ~TYPE_MASK);
    }

    public long getTag() {
        return tag;
    }

    /** Offset of the next field of the volume, relative to the volume; 0 for the last field. */
    public long getNextTagfieldOffset() {
        return nextTagfieldOffset;
    }

    public long getLength() {
        return length;
    }

    public boolean hasTag2() {
        return hasTag2;
    }

    public int getTag2() {
        return tag2;
    }

    public void setTag2(int tag2) {
        this.tag2 = tag2;
        this.hasTag2 = true;
    }

    public VsiTagfieldContent getContent() {
        return content;
    }

    public void setContent(VsiTagfieldContent content) {
        this.content = content;
    }

    public VsiVolume getEnclosingVolume() {
        return enclosingVolume;
    }

    public void setEnclosingVolume(VsiVolume enclosingVolume) {
        this.enclosingVolume = enclosingVolume;
    }
}
