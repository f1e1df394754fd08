/*
 * Holds a media set identifier with a read-only copy of its parameters; equality comes from the
 * identifier alone.
 */
package com.quatetix.mscope.common.media.identifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MediaSetReferenceImpl implements MediaSetReference {

    private final Map<String, String> parameters;
    private final String identifier;

    public MediaSetReferenceImpl(String identifier, Map<String, String> parameters) {
        this.identifier = identifier;
        // Copying first means later changes to the caller's map never reach this object; a null
        // map fails here in putAll.
        Map<String, String> _parameters = new HashMap<String, String>();
        _parameters.putAll(parameters);
        this.parameters = Collections.unmodifiableMap(_parameters);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Map<String, String> getMediaParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaSetReferenceImpl that = (MediaSetReferenceImpl) o;

        // Parameters are ignored, so references with equal identifiers but different parameters
        // are equal; two null identifiers also match.
        return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;
    }

    @Override
    public int hashCode() {
        return identifier != null ? identifier.hashCode() : 0;
    }

}
