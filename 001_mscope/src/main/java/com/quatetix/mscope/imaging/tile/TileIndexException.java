/*
 * Signals a tile index error as a kind of media index error; each constructor hands its message
 * and cause straight to the parent.
 */
package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.common.media.MediaIndexException;

public class TileIndexException extends MediaIndexException {
    public TileIndexException() {
    }

    public TileIndexException(Throwable cause) {
        super(cause);
    }

    public TileIndexException(String message) {
        super(message);
    }

    public TileIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
