package com.quatetix.mscope.ems.imaging.virtual.util;

/**
 * 
 * This {@link ImageException} is thrown when the imaging module cannot complete an operation
 * because the specified format of the media is not supported.
 * 
 */
public class FormatNotSupportedException extends ImageException {

    /**
     * Creates the exception without a detail message. The String constructor lets callers name the
     * unsupported format.
     */
    public FormatNotSupportedException() {
        super();
    }

    /**
     * 
     * @param message
     */
    public FormatNotSupportedException(String message) {
        super(message);
    }    
}
