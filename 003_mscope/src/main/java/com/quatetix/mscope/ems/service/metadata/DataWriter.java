package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

import java.io.Closeable;
import java.io.IOException;

/**
 * The interface for classes that write byte data.
 * 
 *
 */
public interface DataWriter<I extends HasId> extends Closeable {
    /**
     * This method writes the data to the specified data source.  If the TaggedData 
     * contains a managedId that is not null then override the associated data with
     * the data in the byte[] of the TaggedData.  If the managedId is null then store
     * the data associated with the TaggedData.
     * 
     * @param taggedData the byte[] wrapped in a TaggedData container and a populated
     * Id if this data is meant to override an existing data source.
     * @throws MScopeJarException Thrown if there were issues storing the data.
     */
	void writeData(TaggedData<I> taggedData) throws MScopeJarException, IOException;
}
