/*
 * Enumerates the three media kinds: image, video and audio.
 */
package com.quatetix.mscope.common.mediaset;

public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO
}
