package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;

import java.io.IOException;

/**
 * The read side of a metadata jar. Changes go through MutableMetaDataJar, which
 * ManagedMetaDataImpl runs under its write lock.
 */
public interface MetaDataJar extends OpenAndClosable {
    /**
     * Gets the values for an entry in the jar file.
     *
     * @param parameter the parameter to get the values for.
     * @param <I> the type of meta data in the parameter.
     * @return an Iteratable/List of all the items for the given parameter.
     * @throws MScopeJarException if the values for the parameter cannot be read
     */
    <I extends HasId> Iterable<I> getValues(MetaDataParameter<I> parameter) throws MScopeJarException;

    @Override
    void open() throws IOException;

}
