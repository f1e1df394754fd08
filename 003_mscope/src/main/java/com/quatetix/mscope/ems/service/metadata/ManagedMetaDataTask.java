/*
 * Callback that runs against a ManagedMetaData with an input and returns a result.
 */
package com.quatetix.mscope.ems.service.metadata;

public interface ManagedMetaDataTask<I, R> {
    R execute(ManagedMetaData managedMetaData, I input) throws Exception;
}
