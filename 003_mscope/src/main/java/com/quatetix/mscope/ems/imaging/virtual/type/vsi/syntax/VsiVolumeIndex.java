/*
 * Groups volumes by the type, tag and tag2 of the tagfield that encloses each one, so callers can
 * find volumes by where they were nested. addEntry derives that key from the volume and files it
 * in three nested maps. getEntries, hasEntry, entryCount, getEntry and getSingularEntry read the
 * same maps, either for one tag2 bucket or summed over all buckets of a type and tag. Adding the
 * same volume twice lists it twice.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import com.quatetix.mscope.common.media.MScopeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VsiVolumeIndex {
    /* Volumes keyed by type, then tag, then tag2 (-1 when the enclosing tag has no tag2) */
    private final Map<Integer, Map<Long, Map<Integer, List<VsiVolume>>>> index = new HashMap<Integer, Map<Long, Map<Integer, List<VsiVolume>>>>();

    /**
     * Creates missing map levels on demand and appends, so each bucket keeps the order in which
     * volumes were added.
     */
    private void addEntry(int type, long tag, int tag2, VsiVolume volume) {
        if (!index.containsKey(type)) {
            index.put(type, new HashMap<Long, Map<Integer, List<VsiVolume>>>());
        }

        if (!index.get(type).containsKey(tag)) {
            index.get(type).put(tag, new HashMap<Integer, List<VsiVolume>>());
        }

        if (!index.get(type).get(tag).containsKey(tag2)) {
            index.get(type).get(tag).put(tag2, new LinkedList<VsiVolume>());
        }

        index.get(type).get(tag).get(tag2).add(volume);
    }

    /**
     * A tagfield without a tag2 is filed under -1, so it shares a bucket with any tagfield whose
     * real tag2 is -1.
     */
    public synchronized void addEntry(VsiVolume volume) {
        if (volume.getEnclosingTag() == null) {
            addEntry(0, -1, -1, volume);
        }
        else {
            VsiTagfield tagfield = volume.getEnclosingTag();
            if (tagfield.hasTag2()) {
                addEntry(tagfield.getType(), tagfield.getTag(), tagfield.getTag2(), volume);
            }
            else {
                addEntry(tagfield.getType(), tagfield.getTag(), -1, volume);
            }
        }
    }

    /**
     * Buckets are visited in HashMap order, so volumes from different tag2 values are not returned
     * in insertion order.
     */
    public synchronized VsiVolume[] getEntries(int type, long tag) {
        if (!index.containsKey(type) || !index.get(type).containsKey(tag)) {
            return new VsiVolume[0];
        }

        List<VsiVolume> resultList = new LinkedList<VsiVolume>();
        for (List<VsiVolume> tagEntries : index.get(type).get(tag).values()) {
            resultList.addAll(tagEntries);
        }

        VsiVolume[] result = new VsiVolume[resultList.size()];
        resultList.toArray(result);
        return result;
    }

    public synchronized VsiVolume[] getEntries(int type, long tag, int tag2) {
        if (!index.containsKey(type) || !index.get(type).containsKey(tag) || !index.get(type).get(tag).containsKey(tag2)) {
            return new VsiVolume[0];
        }

        // The bucket is copied into a new array, so later additions do not change a returned
        // result.
        List<VsiVolume> resultList = index.get(type).get(tag).get(tag2);
        VsiVolume[] result = new VsiVolume[resultList.size()];
        resultList.toArray(result);
        return result;
    }

    @SuppressWarnings("unused")
    boolean hasEntry(int type, long tag) {
        return  index.containsKey(type) &&
                index.get(type).containsKey(tag) &&
                index.get(type).get(tag).size() > 0;
    }

    @SuppressWarnings("unused")
    boolean hasEntry(int type, long tag, int tag2) {
        return  index.containsKey(type) &&
                index.get(type).containsKey(tag) &&
                index.get(type).get(tag).containsKey(tag2) &&
                index.get(type).get(tag).get(tag2).size() > 0;
    }

    int entryCount(int type, long tag) {
        if (!hasEntry(type, tag)) {
            return 0;
        }

        int result = 0;
        for (List<VsiVolume> tagEntries : index.get(type).get(tag).values()) {
            result += tagEntries.size();
        }

        return result;
    }

    int entryCount(int type, long tag, int tag2) {
        if (!hasEntry(type, tag, tag2)) {
            return 0;
        }

        return index.get(type).get(tag).get(tag2).size();
    }

    @SuppressWarnings("unused")
    public VsiVolume getEntry(int type, long tag) {
        if (!hasEntry(type, tag)) {
            return null;
        }

        return index.get(type).get(tag).values().iterator().next().get(0);
    }

    public VsiVolume getEntry(int type, long tag, int tag2) {
        if (!hasEntry(type, tag, tag2)) {
            return null;
        }

        return index.get(type).get(tag).get(tag2).get(0);
    }

    /**
     * entryCount sums every tag2 bucket, so exactly one volume must exist under this type and tag.
     * For example, one volume under tag2 3 and one under tag2 -1 give a count of 2, and the call
     * throws.
     */
    public VsiVolume getSingularEntry(int type, long tag) throws MScopeException {
        if (entryCount(type, tag) != 1) {
            throw new MScopeException("VSI Volume " + tag + " is not singular");
        }

        Collection<List<VsiVolume>> tagEntries = index.get(type).get(tag).values();
        Iterator<List<VsiVolume>> it = tagEntries.iterator();
        if (!it.hasNext()) {
            throw new MScopeException("VSI Volume " + tag + " is not singular");
        }
        return it.next().get(0);
    }
}
