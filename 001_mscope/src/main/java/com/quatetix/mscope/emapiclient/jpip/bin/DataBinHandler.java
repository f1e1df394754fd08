/*
 * Receives each completed data bin, and the end-of-response code with a readable reason.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.network.Request;

public interface DataBinHandler {
    public void handleDataBin(DataBin dataBin, Request request);

    void handleEOR(int code, String reason, JPIPRequest request);
}
