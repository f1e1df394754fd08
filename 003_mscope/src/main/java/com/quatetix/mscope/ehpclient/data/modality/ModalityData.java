package com.quatetix.mscope.ehpclient.data.modality;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored modality.
 */
public class ModalityData extends ModalityDataInput implements Data {
}
