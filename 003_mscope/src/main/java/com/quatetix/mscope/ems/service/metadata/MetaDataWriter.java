/*
 * Callback that writes to a MutableMetaDataJar with one input and returns a typed result.
 */
package com.quatetix.mscope.ems.service.metadata;

public interface MetaDataWriter<I, R> {
    R writeMetaData(MutableMetaDataJar mutableMetaDataJar, I input) throws MScopeJarException;

}
