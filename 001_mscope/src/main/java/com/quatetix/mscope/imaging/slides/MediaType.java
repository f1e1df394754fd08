package com.quatetix.mscope.imaging.slides;

/**
 * Kind of media a slide model describes. The server sends the constant's name as "mediaType" in
 * the media properties, and the viewer reads it back with valueOf.
 */
public enum MediaType {
    SLIDE,
    DOCUMENT,
    OTHER
}
