/*
 * Logs Kakadu error text at fatal level and turns the end of each error message into a
 * KduException, so a native error reaches the calling Java code as an exception.
 */
package com.quatetix.mscope.imaging.decoding.kakadu.handlers;

import kdu_jni.KduException;
import kdu_jni.Kdu_message;
import kdu_jni.Kdu_message_formatter;

import org.apache.log4j.Logger;

public class KduErrorMessageHandler extends Kdu_message_formatter {
    private static final Logger LOGGER = Logger.getLogger(KduErrorMessageHandler.class);
    /**
     * Static, so every handler instance wraps the same message sink.
     */
    private static KduErrorMessage errorMessage = new KduErrorMessage();

	public KduErrorMessageHandler() {
		super(errorMessage);
	}

    private static class KduErrorMessage extends Kdu_message {
        private static final Logger LOGGER = Logger.getLogger(KduErrorMessageHandler.class);
        @Override
        public void Put_text(String text) {
            LOGGER.fatal(text);
        }

        @Override
        public void Flush(boolean endOfMessage) throws KduException {
            // Flushes in the middle of a message do nothing; only the end of a message throws.
            if (endOfMessage) {
                throw new KduException();
            }
        }
    }

}
