/*
 * Indexes the items of a stack media three ways when built: by stack position number, by global
 * media identifier to list index, and by list index in iteration order. Lookups return
 * Media.NO_MEDIA or -1 instead of null when nothing matches, and a non-stack media gets empty
 * indexes so all lookups miss.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MediaStackImpl implements MediaStack {
    private final Media media;
    /**
     * TreeMap keyed by getStackPosition; a later item with the same position replaces an earlier
     * one.
     */
    private final Map<Integer, Media> mediasByNumber;
    private final Map<GlobalMediaIdentifier, Integer> indexByMedia;
    private final List<Media> mediasByIndex;

    MediaStackImpl(final Media media) {
        this.media = media;
        if (media.isStack()) {
            this.mediasByNumber = new TreeMap<>();
            this.indexByMedia = new HashMap<>();
            this.mediasByIndex = new ArrayList<>();
            int idx = 0;
            for (final Media stackMedia : this.media.getStackMedia()) {
                this.mediasByNumber.put(stackMedia.getStackPosition(), stackMedia);
                // The index is the zero-based order of getStackMedia; with items A, B, C, B's
                // identifier maps to 1.
                this.indexByMedia.put(stackMedia.getMediaReference().getGlobalMediaIdentifier(), idx);
                this.mediasByIndex.add(stackMedia);
                idx++;
            }
        } else {
            this.mediasByNumber = Collections.emptyMap();
            this.indexByMedia = Collections.emptyMap();
            this.mediasByIndex = Collections.emptyList();
        }
    }

    @Override
    public int getStackMediaCount() {
        // Taken from the media itself, not from the size of mediasByIndex.
        return this.media.getStackMediaCount();
    }

    @Override
    public int getIndexForStackMedia(final GlobalMediaIdentifier globalMediaIdentifier) {
        final Integer idx = this.indexByMedia.get(globalMediaIdentifier);
        return idx != null ? idx : -1;
    }

    @Override
    public Media getStackMedia(final GlobalMediaIdentifier globalMediaIdentifier) {
        final int idx = getIndexForStackMedia(globalMediaIdentifier);
        return idx >= 0 ? getStackMediaAtIndex(idx) : Media.NO_MEDIA;
    }

    @Override
    public Media getStackMediaAtIndex(final int index) {
        // Bounds-checked: for a stack of 3, indexes 0 to 2 return items while -1 or 3 return
        // NO_MEDIA.
        return index >= 0 && this.mediasByIndex.size() > index ? this.mediasByIndex.get(index) : Media.NO_MEDIA;
    }

    @Override
    public Media getStackMediaByNumber(final int number) {
        final Media media = this.mediasByNumber.get(number);
        return media != null ? media : Media.NO_MEDIA;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaStackImpl that = (MediaStackImpl) o;

        // Equality and hash depend only on the wrapped media, so two instances built from equal
        // media compare equal.
        return media != null ? media.equals(that.media) : that.media == null;
    }

    @Override
    public int hashCode() {
        return media != null ? media.hashCode() : 0;
    }
}
