/*
 * Pairs a metadata item with a raw byte payload for writeData; the array is held as passed,
 * without copying.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

public class TaggedData<I extends HasId>  {
    private final I item;
    private final byte[] data;

    public TaggedData(I item, byte[] data) {
        this.item = item;
        this.data = data;
    }

    public I getItem() {
        return item;
    }

    public byte[] getData() {
        return data;
    }
}
