/*
 * Holds the ordered tagfields read for one VSI volume, together with the version, first-field
 * offset and field count it was built with and the tagfield that encloses it, if any. Fields are
 * appended with addTagfield and found by tag, by type and tag, or by type, tag and tag2. The typed
 * getters check that the tag exists, take its first field and cast that field's content to the
 * expected kind, throwing MScopeException when the tag is absent or the content is of another
 * kind. Fields whose content is a volume link to nested volumes, and searchTagRecursively walks
 * those links.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VsiVolume extends VsiElement {
    /**
     * Keeps insertion order, so every lookup that returns a single field returns the earliest
     * added field with that tag; the add and lookup methods read and change it under this object's
     * lock.
     */
    private final List<VsiTagfield> tagfields = new LinkedList<>();
    private final int version;
    private final long firstFieldOffset;
    /**
     * Declared count passed in at construction; nothing here compares it with the number of fields
     * actually added.
     */
    private final int fieldCount;
    /**
     * Set after construction; VsiVolumeIndex files a volume whose enclosing tag is null under type
     * 0, tag -1 and tag2 -1.
     */
    private VsiTagfield enclosingTag;

    public VsiVolume(long position, int version, long firstFieldOffset, int fieldCount) {
        super(position);
        this.version = version;
        this.firstFieldOffset = firstFieldOffset;
        this.fieldCount = fieldCount;
    }

    public int getVersion() {
        return version;
    }

    public long getFirstFieldOffset() {
        return firstFieldOffset;
    }

    public int getFieldCount() {
        return fieldCount;
    }

    public VsiTagfield getEnclosingTag() {
        return enclosingTag;
    }

    public void setEnclosingTag(VsiTagfield enclosingTag) {
        this.enclosingTag = enclosingTag;
    }

    public synchronized void addTagfield(VsiTagfield field) {
        tagfields.add(field);
    }

    @SuppressWarnings("unused")
    public synchronized VsiTagfield[] getTagfields() {
        // Copies into a new array, so fields added later do not appear in an array already
        // returned.
        VsiTagfield[] result = new VsiTagfield[tagfields.size()];
        tagfields.toArray(result);
        return result;
    }

    @SuppressWarnings("unused")
    public synchronized boolean hasTagfield(int tag) {
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getTag() == tag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only type and tag are compared; tag2 plays no part in this match.
     */
    public synchronized boolean hasTagfield(int type, int tag) {
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getType() == type && tagfield.getTag() == tag) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    public synchronized VsiTagfield getTagfield(int tag) {
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getTag() == tag) {
                return tagfield;
            }
        }

        return null;
    }

    @SuppressWarnings("unused")
    public synchronized VsiTagfield[] getTagfields(int tag) {
        List<VsiTagfield> matches = new ArrayList<VsiTagfield>(tagfields.size());
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getTag() == tag) {
                matches.add(tagfield);
            }
        }

        VsiTagfield[] result = new VsiTagfield[matches.size()];
        matches.toArray(result);
        return result;
    }

    @SuppressWarnings("unused")
    public synchronized VsiTagfield[] getTagfields(int type, int tag) {
        List<VsiTagfield> matches = new ArrayList<VsiTagfield>(tagfields.size());
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getType() == type && tagfield.getTag() == tag) {
                matches.add(tagfield);
            }
        }

        VsiTagfield[] result = new VsiTagfield[matches.size()];
        matches.toArray(result);
        return result;
    }

    @SuppressWarnings("unused")
    public synchronized VsiTagfield[] getTagfields(int type, int tag, int tag2) {
        List<VsiTagfield> matches = new ArrayList<VsiTagfield>(tagfields.size());
        for (VsiTagfield tagfield : tagfields) {
            if (tagfield.getType() == type && tagfield.getTag() == tag && tagfield.hasTag2() && tagfield.getTag2() == tag2) {
                matches.add(tagfield);
            }
        }

        VsiTagfield[] result = new VsiTagfield[matches.size()];
        matches.toArray(result);
        return result;
    }

    @SuppressWarnings("unused")
    public String getStringValue(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiSimpleStringContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a string value");
        }

        return ((VsiSimpleStringContent)content).getValue();
    }

    @SuppressWarnings("unused")
    public double getDoubleValue(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiSimpleFloatContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a double value");
        }

        return ((VsiSimpleFloatContent)content).getValue();
    }

    @SuppressWarnings("unused")
    public long getIntegralValue(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiSimpleIntegralContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a long value");
        }

        return ((VsiSimpleIntegralContent)content).getValue();
    }

    @SuppressWarnings("unused")
    public boolean getBooleanValue(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiSimpleBooleanContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a boolean value");
        }

        // The result is hasValue() of the boolean content.
        return ((VsiSimpleBooleanContent) content).hasValue();
    }

    @SuppressWarnings("unused")
    public VsiVolume getVolume(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiVolumeContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a volume");
        }

        return ((VsiVolumeContent)content).getVolume();
    }

    @SuppressWarnings("unused")
    public TIFFIfd getTiffIfd(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiTiffIfdContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a TIFF IFD");
        }

        return ((VsiTiffIfdContent)content).getTiffifd();
    }

    @SuppressWarnings("unused")
    public double[] getDoublePair(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiFloatPairContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a double pair");
        }

        // Returns a new two-element array holding first then second.
        return new double[]{((VsiFloatPairContent) content).getFirst(), ((VsiFloatPairContent) content).getSecond()};
    }

    @SuppressWarnings("unused")
    public Rectangle getRectangle(int tag) throws MScopeException {
        if (!hasTagfield(tag)) {
            throw new MScopeException("Volume does not have tag " + tag);
        }

        VsiTagfieldContent content = getTagfield(tag).getContent();
        if (!(content instanceof VsiSimpleRectangleContent)) {
            throw new MScopeException("Tag " + tag + " does not contain a rectangle");
        }

        return ((VsiSimpleRectangleContent)content).getRectangle();
    }

    /**
     * Depth-first over a snapshot of this volume's fields. A matching field is collected and its
     * own content is not searched further; a non-matching field with volume content is searched
     * recursively. Example: searching for tag 5 in a root holding A (tag 5, whose volume holds B
     * with tag 5) and C (tag 7, whose volume holds D with tag 5) gives [A, D]. The result is an
     * empty list when nothing matches.
     */
    public List<VsiTagfield> searchTagRecursively(int tag){
    	List<VsiTagfield> vsiList = new ArrayList<VsiTagfield>();
        for (VsiTagfield vsiTagfield : getTagfields()) {
            if(vsiTagfield.getTag() == tag){
            	vsiList.add(vsiTagfield);
            }else{
	            VsiTagfieldContent content = vsiTagfield.getContent();
	            if(content instanceof VsiVolumeContent){
	            	VsiVolume vsiVolume = ((VsiVolumeContent)content).getVolume();
	            	List<VsiTagfield> result = vsiVolume.searchTagRecursively(tag);
	            	if(result != null){
	            		vsiList.addAll(result);
	            	}
	          	}
            }
  
        }
    	
    	return vsiList;
    }
    /**
     * getClass() makes subclass instances unequal to this class; position, firstFieldOffset and
     * enclosingTag are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VsiVolume vsiVolume = (VsiVolume) o;

        if (fieldCount != vsiVolume.fieldCount) return false;
        if (version != vsiVolume.version) return false;
        if (tagfields != null ? !tagfields.equals(vsiVolume.tagfields) : vsiVolume.tagfields != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three values equals compares; because the list's hash is included,
        // the result changes each time a tagfield is added.
        int result = tagfields != null ? tagfields.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + fieldCount;
        return result;
    }
}
