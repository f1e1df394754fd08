package com.quatetix.mscope.common;

/**
 * Generates an object based on a parameter.
 * 
 * @param <T>
 *            The type of object to generate
 * @param <P>
 *            The type of parameter to generate from
 */
public interface Generator1<T, P> {

    /**
     * Generate an object from the provided parameter.
     * 
     * @param param
     *            The parameter to generate the object from
     * @return the generated object, often a new object.
     */
    T generate(P param);

}
