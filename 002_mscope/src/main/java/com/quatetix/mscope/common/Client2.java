package com.quatetix.mscope.common;

/**
 * Gives a client an opportunity to work with 2 objects directly.
 * 
 * @param <P1>
 *            The type of parameter to pass to the client as p1.
 * @param <P2>
 *            The type of parameter to pass to the client as p2.
 */
public interface Client2<P1, P2> {

    /**
     * Work with the provided parameters.
     * 
     * @param clientDefined1
     *            the parameter to provide to the client.
     * @param clientDefined2
     *            the parameter to provide to the client.
     */
    void doWith(P1 clientDefined1, P2 clientDefined2);

}
