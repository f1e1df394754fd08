/*
 * Callback that receives read access to a model through accessModel.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface ModelNGClient<P extends Enum<P>> {
    
    void accessModel(ModelNGAccess<P> modelAccess);

}
