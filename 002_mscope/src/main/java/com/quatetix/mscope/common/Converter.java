package com.quatetix.mscope.common;

/**
 * Represents an object that converts data from one type to another.
 * 
 * @param <ST>
 *            The source type to be converted
 * @param <TT>
 *            The target type after conversion
 */
public interface Converter<ST, TT> {

    /**
     * Convert the provided value from ST to TT.
     * 
     * @param source
     *            The source value to be converted.
     * @return The converted source value to the destination type.
     */
    TT convert(ST source);

    /**
     * Converter pass-through used to bypass a required converter. Simply returns
     * the same object that it is provided to convert.
     * 
     * @param <T> type converted to (and from)
     */
    public static class Identity<T> implements Converter<T,T> {
        /**
         * Returns the argument itself, not a copy, so changes to the result show in the source,
         * and null converts to null.
         */
        @SuppressWarnings("javadoc")
        public Identity() { super(); }
        @Override
        public T convert(final T source) { return source; }
    }
    
}
