package com.quatetix.mscope.imaging.idd.single;

/**
 * An ImageDownloader where the server tag and client tag are of the same type (Easily creatable
 * objects such as Strings and Integers typically make the best tags for this).
 * @param <T> value used by the server AND the client to identify the image
 */
public interface NoServerTagSingleImageDownloader<T> extends SingleImageDownloader<T, T> {
    // no new methods
}
