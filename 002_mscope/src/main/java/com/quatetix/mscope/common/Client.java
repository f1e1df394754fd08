package com.quatetix.mscope.common;

/**
 * Gives a client an opportunity to work with an object directly.
 * 
 * @param <P> The type of parameter to pass to the client.
 */
public interface Client<P> {

    /**
     * Work with the provided parameter.
     * 
     * @param clientDefined
     *            the parameter to provide to the client.
     */
    void doWith(P clientDefined);

}
