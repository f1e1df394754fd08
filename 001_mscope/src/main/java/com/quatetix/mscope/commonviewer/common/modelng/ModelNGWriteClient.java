/*
 * Callback that receives write access to a mutable model.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface ModelNGWriteClient<P extends Enum<P>> {
    
    /**
     * Raw-typed no-op client for callers that need a write client but make no changes.
     */
    public static ModelNGWriteClient NO_MODEL_WRITE_CLIENT = new ModelNGWriteClient() {
        @Override
        public void accessMutableModel(final ModelNGWriteAccess modelAccess){
            // do nothing 
        }
    };
    
    void accessMutableModel(ModelNGWriteAccess<P> modelAccess);

}
