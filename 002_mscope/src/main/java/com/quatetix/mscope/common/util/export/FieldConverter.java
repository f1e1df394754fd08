package com.quatetix.mscope.common.util.export;

/**
 * Runs before translation; a String or String[] result can still be translated when the field's
 * flag is set.
 */
public interface FieldConverter {
    /**
     * Do the conversion from an object to the exported value
     * @param object
     * @return converted value
     */
    public Object convert(Object object);
}
