/*
 * Pairs a stack with the media found in it by global identifier when the object is built. The
 * index is looked up lazily on first request and then cached. Equality and hashing use only the
 * stack and the media, never the index.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

class StackMediaImpl implements StackMedia {

    private final MediaStack mediaStack;
    private final Media media;
    /**
     * -1 means the index is not yet known. If the stack lookup itself returns a negative value,
     * nothing is cached and the lookup runs again on every call.
     */
    private transient int index = -1;

    StackMediaImpl(MediaStack mediaStack, GlobalMediaIdentifier globalMediaIdentifier) {
        this.mediaStack = mediaStack;
        this.media = mediaStack.getStackMedia(globalMediaIdentifier);
    }

    @Override
    public MediaStack getStack() {
        return mediaStack;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public int getIndex() {
        if (index < 0) {
            index = mediaStack.getIndexForStackMedia(media.getMediaReference().getGlobalMediaIdentifier());
        }
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StackMediaImpl that = (StackMediaImpl) o;

        // Two instances are equal when both their media and their stacks are equal, with a null
        // matching only a null. So two objects built from the same stack and identifier compare
        // equal.
        return !(media != null ? !media.equals(that.media) : that.media != null) &&
                !(mediaStack != null ? !mediaStack.equals(that.mediaStack) : that.mediaStack != null);

    }

    @Override
    public int hashCode() {
        int result = mediaStack != null ? mediaStack.hashCode() : 0;
        result = 31 * result + (media != null ? media.hashCode() : 0);
        return result;
    }
}
