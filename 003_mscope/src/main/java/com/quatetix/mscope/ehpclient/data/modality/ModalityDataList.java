package com.quatetix.mscope.ehpclient.data.modality;

import java.util.Collections;
import java.util.List;

/**
 * Wraps a caller-supplied list of modalities without copying it.
 */
public class ModalityDataList {
    private List<ModalityData> modalities;
    
    /**
     * Constructor using the list of modalities that this object is built upon.
     * 
     * @param modalities
     */
    public ModalityDataList(List<ModalityData> modalities) {
        super();
        this.modalities = modalities;
    }
    
    public List<ModalityData> getModalities() {
        // The read-only view still reflects later changes made through the stored list reference.
        return Collections.unmodifiableList(modalities);
    }
    
    public void setModalities(List<ModalityData> modalities) {
        this.modalities = modalities;
    }
}
