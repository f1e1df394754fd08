/*
 * Model that also hands write access to clients, alongside read access.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface MutableModelNG<P extends Enum<P>> extends ModelNG<P> {

    void giveWriteAccessTo(ModelNGWriteClient<P> modelClient);
    
}
