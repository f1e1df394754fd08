/*
 * Callback that reads a typed result from a MetaDataJar given one input.
 */
package com.quatetix.mscope.ems.service.metadata;

public interface MetaDataReader<I, R> {
    R readMetaData(MetaDataJar metaDataJar, I input) throws MScopeJarException;
}
