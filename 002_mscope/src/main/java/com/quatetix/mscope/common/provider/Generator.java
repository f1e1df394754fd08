package com.quatetix.mscope.common.provider;

/**
 * A interface for generating an object.
 *
 * @param <T> the type of object to generate
 */
public interface Generator<T> {

    /**
     * Generate the object.
     *
     * @return the generated object
     */
    T generate();

}
