package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.ObjectUtil;

/**
 * Equality, hashing and ordering are final and based on the global media identifier; concrete classes may
 * override {@link #toString} if there is need for additional information for debugging purposes.
 */
public abstract class AbstractMediaReference implements MediaReference {

    /**
     * Accepts any MediaReference, not only subclasses, and compares only global identifiers.
     * Making these methods final keeps equals, hashCode and compareTo in agreement.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaReference))
            return false;

        MediaReference that = (MediaReference) o;

        return ObjectUtil.isEqual(getGlobalMediaIdentifier(), that.getGlobalMediaIdentifier());
    }

    @Override
    public final int hashCode() {
        // Requires a non-null identifier; a null one throws NullPointerException here and in
        // compareTo.
        return getGlobalMediaIdentifier().hashCode();
    }

    @Override
    public final int compareTo(MediaReference that) {
        return getGlobalMediaIdentifier().compareTo(that.getGlobalMediaIdentifier());
    }

    @Override
    public String toString() {
        return "MediaReference{" + "mediaGlobalReference='" + getGlobalMediaIdentifier() + '\'' + '}';
    }
}
