/*
 * Converts one model kind to and from bytes; its version is saved beside each payload and must
 * match exactly on restore.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

public interface ModelNGSerializerDeserializer<P extends Enum<P>>
{
    int getVersion();
    byte[] serialize(ModelNG<P> model);
    void deserializeInto(byte[] data, MutableModelNG<P> model);
}
