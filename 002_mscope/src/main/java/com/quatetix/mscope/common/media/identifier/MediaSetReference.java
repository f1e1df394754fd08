package com.quatetix.mscope.common.media.identifier;

import com.quatetix.mscope.common.Identifiable;

import java.util.Collections;
import java.util.Map;

/**
 * A reference to a media set. A media set is a collection of (usually) related images.
 * A media reference does not hold the media information itself, only a unique identifier
 * to the media set. It can be used as a lightweight representation of the set to pass references to it
 * around the application.
 */
public interface MediaSetReference extends Identifiable {

    /**
     * Shared sentinel for "no media set", with an empty identifier and no parameters. It does not
     * override equals, so compare it by reference.
     */
    MediaSetReference NO_MEDIA_SET_REFERENCE = new MediaSetReference() {

        @Override
        public String getIdentifier() {
            return "";
        }

        @Override
        public Map<String, String> getMediaParameters() {
            return Collections.emptyMap();
        }
    };

    /**
     * Get the media parameters.
     *
     * @return a possibly empty map holding the media parameters.
     */
    Map<String, String> getMediaParameters();
}
