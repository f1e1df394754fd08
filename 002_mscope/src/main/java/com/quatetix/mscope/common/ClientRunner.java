package com.quatetix.mscope.common;

/**
 * An object that accepts a client algorithm to be executed on it. Generally 
 * once a similar pattern is used for separate cases, it begins making sense to 
 * define an object than runs a client. This abstracts the execution.
 * 
 * @param <T>
 *            The type of object to run the client with.
 */
public interface ClientRunner<T> {

    /**
     * Run the given client with an object that it outputs.
     * 
     * @param client the client to run
     */
    void doWithClient(Client<T> client);

}
