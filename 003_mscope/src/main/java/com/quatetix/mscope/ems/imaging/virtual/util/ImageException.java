package com.quatetix.mscope.ems.imaging.virtual.util;

/**
 * Thrown when the imaging module cannot complete an operation on an image.
 */
public class ImageException extends Exception {

    public ImageException() {
        super();
    }

    public ImageException(String message) {
        super(message);
    }
}
