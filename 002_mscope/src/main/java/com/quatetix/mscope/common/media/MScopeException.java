package com.quatetix.mscope.common.media;

/**
 * An mScope generated Exception
 *
 */
public class MScopeException extends Exception {

    /**
     * Constructor.
     */
    public MScopeException(){
    }

    /**
     * Constructor.
     *
     * @param message message
     */
    public MScopeException(String message){
        super(message);
    }


    /**
     * Constructor.
     *
     * @param message message
     * @param cause cause
     */
    public MScopeException(String message, Throwable cause){
        super(message, cause);
    }
    /**
     * Constructor.
     *
     * @param cause cause
     */
    public MScopeException(Throwable cause){
        super(cause);
    }
}
