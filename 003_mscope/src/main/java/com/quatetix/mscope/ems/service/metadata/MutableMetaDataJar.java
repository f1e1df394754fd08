/*
 * Writable metadata jar: items are saved, deleted or moved per field through a MetaDataParameter,
 * plus a store operation.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

public interface MutableMetaDataJar extends MetaDataJar {
    <I extends HasId> int saveItem(MetaDataParameter<I> parameter, I item) throws MScopeJarException;
    <I extends HasId> void deleteItem(MetaDataParameter<I> parameter, Integer id) throws MScopeJarException;
    <I extends HasId> void moveItem(MetaDataParameter<I> parameter, Integer id, int moveToIndex) throws MScopeJarException;
    void store() throws MScopeJarException;

}
