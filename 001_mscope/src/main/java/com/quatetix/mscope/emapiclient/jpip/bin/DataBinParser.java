/*
 * Reads a JPIP response stream message by message and reassembles data bins. Each data message is
 * added to an open bin keyed by class and in-class id. When its final message arrives, the bin is
 * handed to the handler and removed from the open set. An end-of-response message becomes a code
 * plus a readable reason for the handler, and it stops the read. The message parser and the
 * open-bin map are fields, so their state carries over between calls on the same instance.
 */
package com.quatetix.mscope.emapiclient.jpip.bin;

import com.quatetix.mscope.emapiclient.jpip.JPIPHelpers;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataBinParser {

    private static final Logger LOGGER = Logger.getLogger(DataBinParser.class);
    /**
     * Keyed by "class-id", e.g. class 0 with id 42 becomes "0-42"; the map is never cleared
     * between reads.
     */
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
        // Incomplete bins are only logged, not discarded, so a later read on this parser can still
        // complete them.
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

        // A bin reaches the handler once, at completion; partial data is never delivered.
        if (dataBin.isComplete()) {
            handler.handleDataBin(dataBin, request);
            openDataBins.remove(getDataBinID(msg));
        }
    }

    private static String getDataBinID(DataBinMessage msg) {
        return new StringBuilder().append(msg.getClassBin()).append("-").append(msg.getInClassID()).toString();
    }

    private static void handleEorMessage(EORBinMessage msg, DataBinHandler handler, JPIPRequest request) {
        // Every code other than image-done and window-done is logged at info level.
        if (msg.code != JPIPHelpers.EOR_REASON_IMAGE_DONE && msg.code != JPIPHelpers.EOR_REASON_WINDOW_DONE) {
            LOGGER.info("Reached EOR with code " + msg.code);
        }

        String reason;
        switch (msg.code) {
            case JPIPHelpers.EOR_REASON_IMAGE_DONE:
                reason = "Image done";
                break;
            case JPIPHelpers.EOR_REASON_WINDOW_DONE:
                reason = "Window done";
                break;
            case JPIPHelpers.EOR_REASON_WINDOW_CHANGE:
                reason = "Window change";
                break;
            case JPIPHelpers.EOR_REASON_BYTE_LIMIT_REACHED:
                reason = "Byte limit reached";
                break;
            case JPIPHelpers.EOR_REASON_QUALITY_LIMIT_REACHED:
                reason = "Quality limit reached";
                break;
            case JPIPHelpers.EOR_REASON_SESSION_LIMIT_REACHED:
                reason = "Session limit reached";
                break;
            case JPIPHelpers.EOR_REASON_RESPONSE_LIMIT_REACHED:
                reason = "Response limit reached";
                break;
            // Unknown codes still reach the handler, with a generic reason.
            default:
                reason = "Non-specified reason";
        }

        // The reason also embeds the message's own text, e.g. "Window done (EORBinMessage{code=…,
        // length=…})".
        handler.handleEOR(msg.code, reason + " (" + msg.toString() + ")", request);

    }
}
