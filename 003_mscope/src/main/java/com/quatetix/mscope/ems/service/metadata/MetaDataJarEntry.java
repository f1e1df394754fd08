/*
 * Holds serialized bytes together with their path and property key in final fields; the
 * constructor keeps the given array reference, and getBytes returns that same array.
 */
package com.quatetix.mscope.ems.service.metadata;

/**
 * Represents the Serialized Object being stored in the Jar.
 */
class MetaDataJarEntry {
    private final byte[] bytes;
    private final String path;
    private final String propertyKey;

    public MetaDataJarEntry(byte[] bytes, String path, String propertyKey) {
        this.bytes = bytes;
        this.path = path;
        this.propertyKey = propertyKey;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getPath() {
        return path;
    }

    public String getPropertyKey() {
        return propertyKey;
    }
}
