package com.quatetix.mscope.emapiclient.jpip.bin;

import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataBinParser {

    private static final Logger LOGGER = Logger.getLogger(DataBinParser.class);
    private Map<String, DataBin> openDataBins;
    private MessageParser msgParser = new MessageParser();

    public DataBinParser() {
        openDataBins = new HashMap<String, DataBin>();
    }

    public void readDataBins(InputStream stream, DataBinHandler handler, JPIPRequest request)
            throws IOException {
        boolean reachedEOR = false;
        BinMessage message;
        do {
            message = msgParser.readMessage(stream);
            if (message instanceof EORBinMessage) {
                handleEorMessage((EORBinMessage) message, handler, request);
                reachedEOR = true;
            } else if (message != null) {
                handleDataMessage((DataBinMessage) message, handler, request);
            }
        } while (!reachedEOR && message != null);
        if (openDataBins.size() > 0) {
            LOGGER.error(openDataBins.size() + " incomplete data bin(s) left");
        }
    }

    private void handleDataMessage(DataBinMessage msg, DataBinHandler handler, Request request) {
        DataBin dataBin;
        if (openDataBins.containsKey(getDataBinID(msg))) {
            dataBin = openDataBins.get(getDataBinID(msg));
        } else {
            dataBin = new DataBin(msg.getClassBin(), msg.getInClassID());
            openDataBins.put(getDataBinID(msg), dataBin);
        }
        dataBin.addMessage(msg);

        if (dataBin.isComplete()) {
            handler.handleDataBin(dataBin, request);
            openDataBins.remove(getDataBinID(msg));
        }
    }

    private static String getDataBinID(DataBinMessage msg) {
        return new StringBuilder().append(msg.getClassBin()).append("-").append(msg.getInClassID()).toString();
    }

    private static void handleEorMessage(EORBinMessage msg, DataBinHandler handler, JPIPRequest request) {
        if (msg.code != 1 && msg.code != 2) {
            LOGGER.info("Reached EOR with code " + msg.code);
        }

        String reason;
        switch (msg.code) {
            case 1:
                reason = "Image done";
                break;
            case 2:
                reason = "Window done";
                break;
            case 3:
                reason = "Window change";
                break;
            case 4:
                reason = "Byte limit reached";
                break;
            case 5:
                reason = "Quality limit reached";
                break;
            case 6:
                reason = "Session limit reached";
                break;
            case 7:
                reason = "Response limit reached";
                break;
            default:
                reason = "Non-specified reason";
        }

        handler.handleEOR(msg.code, reason + " (" + msg.toString() + ")", request);

    }
}
