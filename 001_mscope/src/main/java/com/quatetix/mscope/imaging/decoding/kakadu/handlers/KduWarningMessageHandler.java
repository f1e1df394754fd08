/*
 * Sends Kakadu warning text to the log at warn level through a formatter built around its own
 * message sink.
 */
package com.quatetix.mscope.imaging.decoding.kakadu.handlers;

import kdu_jni.Kdu_message;
import kdu_jni.Kdu_message_formatter;

import org.apache.log4j.Logger;

public class KduWarningMessageHandler extends Kdu_message_formatter {

	private static final Logger LOGGER = Logger.getLogger(KduWarningMessageHandler.class);
	
	public KduWarningMessageHandler() {
		// Each handler gets a new sink; unlike the error handler, Flush is not overridden here.
		super(new KduWarningMessage());
	}

    private static class KduWarningMessage extends Kdu_message {
        @Override
        public void Put_text(String text) {
            KduWarningMessageHandler.LOGGER.warn(text);
        }


    }

}
