package com.quatetix.mscope.emapiclient.jpip.bin;

import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.network.Request;

public interface DataBinHandler {
    public void handleDataBin(DataBin dataBin, Request client);

    void handleEOR(int result, String reason, JPIPRequest request);
}
