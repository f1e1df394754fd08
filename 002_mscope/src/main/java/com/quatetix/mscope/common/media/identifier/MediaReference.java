package com.quatetix.mscope.common.media.identifier;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Interface implemented by objects holding image metadata and an identifier to
 * locate the referenced image.
 */
public interface MediaReference extends Comparable<MediaReference> {

    /**
     * Shared sentinel for "no media". Its URL is null, so callers must test for it before using
     * getMediaURL.
     */
    MediaReference NO_MEDIA_REFERENCE = new MediaReference() {

        public GlobalMediaIdentifier getGlobalMediaIdentifier() {
            return GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
        }

        public URL getMediaURL() {
            return null;
        }

        public Map<String, String> getMediaParameters() {
            return Collections.emptyMap();
        }

        @Override
        public boolean equals(Object obj) {
            // Equal only to itself. hashCode is left as the identity hash, which stays consistent
            // with this.
            return obj == NO_MEDIA_REFERENCE;
        }

        public int compareTo(MediaReference o) {
            return Integer.compare(hashCode(), o.hashCode());
        }
    };

    /**
     * Get an absolute URL to the media in question.
     * @return a URL to a media.
     */
    URL getMediaURL();

    /**
     * Get the media parameters.
     * @return a possibly empty map holding the media parameters.
     */
    Map<String, String> getMediaParameters();

    /**
     * Get the global identifier for this media.
     * @return a global media identifier.
     */
    GlobalMediaIdentifier getGlobalMediaIdentifier();
}
