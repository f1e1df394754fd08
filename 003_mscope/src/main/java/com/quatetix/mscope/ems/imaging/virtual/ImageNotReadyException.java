package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * Thrown when an image cannot be opened yet because a part of it is not available; opening it
 * again later may succeed.
 */
public class ImageNotReadyException extends MScopeException {

    public ImageNotReadyException(String message) {
        super(message);
    }
}
