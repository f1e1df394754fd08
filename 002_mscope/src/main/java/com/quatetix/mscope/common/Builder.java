package com.quatetix.mscope.common;

/**
 * Allows building complex objects using a sequence of calls prior to constructing.
 *
 * @param <T> The type of object to build
 */
public interface Builder<T> {

    /**
     * Builds an instance of {@code T} with the provided parameters.
     *
     * @return the built object.
     * @throws IncompleteDataException thrown when the builder has not been provided
     *                                 enough information to build an object.
     */
    T build() throws IncompleteDataException;

    /**
     * Thrown when a builder does not have enough information to build the object.
     */
    class IncompleteDataException extends RuntimeException {
        /**
         * Unchecked, so callers of build() are not forced to catch it even though the method
         * declares it.
         */
        public IncompleteDataException(final String message) {
            super(message);
        }
    }
}
