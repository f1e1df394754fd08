package com.quatetix.mscope.common.framework.plugin.impl;

/**
 * An exception that signifies that this file should not be ingested, and
 * the plugin chain execution should not proceed through the remaining plugins in
 * the plugin chain.
 */
public class UningestableFileException extends Exception {
    /**
     * Creates a new instance of <code>UningestableFileException</code> without detail message.
     */
    public UningestableFileException () {
    }

    /**
     * Constructs an instance of <code>UningestableFileException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public UningestableFileException (String msg) {
        super (msg);
    }

    public UningestableFileException (String msg,Throwable exc) {
        super (msg,exc);
    }

    public UningestableFileException (Throwable exc) {
        super (exc);
    }
}
