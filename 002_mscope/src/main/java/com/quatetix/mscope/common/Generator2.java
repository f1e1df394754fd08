package com.quatetix.mscope.common;

/**
 * Generates an object based on 2 parameters.
 * 
 * @param <T>
 *            The type of object to generate
 * @param <P1>
 *            The type of parameter 1 to generate from.
 * @param <P2>
 *            The type of parameter 2 to generate from
 */
public interface Generator2<T, P1, P2> {

    /**
     * Generate an object from the provided parameters.
     * 
     * @param param1
     *            The parameter 1 to generate the object from.
     * @param param2
     *            The parameter 2 to generate the object from.
     * @return the generated object, often a new object.
     */
    T generate(P1 param1, P2 param2);

}
