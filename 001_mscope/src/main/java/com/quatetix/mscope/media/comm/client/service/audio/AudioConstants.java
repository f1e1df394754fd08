/*
 * Gathers the fixed names and keys shared by the audio client: the service name, MIME types,
 * message keys, limits and request parameter names. Two enums pair actions and failure kinds with
 * user message keys. AudioApiImpl sends Parameter and AudioAction names through toString and
 * compares response content types against ERROR_MESSAGE_MIME_TYPE. ExceptionType maps a caught
 * exception to the key that is shown to the user.
 */
package com.quatetix.mscope.media.comm.client.service.audio;

import com.quatetix.mscope.media.comm.client.exception.MediaCommException;
import com.quatetix.mscope.media.comm.client.exception.NetworkException;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public interface AudioConstants {

    static public final String SERVICE_NAME = "AudioService";
    static public final int NO_AUDIO_ID = -9999;
    static public final String SPEEX_MIME_TYPE = "audio/ogg";
    static public final String DEFAULT_MIME_TYPE = "application/octet-stream";
    static public final String WAVE_MIME_TYPE = "audio/wav";
    /**
     * A response whose content type contains this string is read as an error, and its body is read
     * as a message key.
     */
    static public final String ERROR_MESSAGE_MIME_TYPE = "text/error";
    static public final String AUDIO_FILE_TYPE_FILTER = "audio";
    static public final int AUDIO_NAME_MAX_LENGTH = 250;
    static public final String AUDIO_NAME_MAX_LENGTH_VALIDATION_FAIL_MESSAGE_KEY = "audio.player.track.management.save.validation.error.message";
    static public final String AUDIO_TRACK_PROCESSING_VALIDATION_MESSAGE_KEY = "audio.encoding.warning.message";
    static public final String AUDIO_TRACK_RECORDING_VALIDATION_MESSAGE_KEY = "audio.player.track.length.warning";
    static public final int DEFAULT_UPDATE_TIME_INCREMENT = 100000;

    static public enum Parameter {
        /**
         * The constant names, through toString, are the request parameter names, so renaming a
         * constant changes what is sent to the service.
         */
        AUDIO_TRACK_DTO, AUDIO_BYTES, AUDIO_ID, CASE_ID, APPLICATION_ID
    };

    /**
     * Lets ApiFailureHandler and MessageTarget accept any action that supplies a message key and a
     * name, not only AudioAction.
     */
    public static interface ActionType {

        String getMessageKey();

        String getName();
    }

    /**
     * Each constant's name is also the action string sent to the service, and its key names the
     * message shown when that action fails.
     */
    static public enum AudioAction implements ActionType {
        SAVE("audio.player.api.exception.action.save.message"),
        UPDATE("audio.player.api.exception.action.update.message"),
        DELETE("audio.player.api.exception.action.delete.message"),
        DOWNLOAD_FILE("audio.player.api.exception.action.download.message"),
        LIST("audio.player.api.exception.action.list.message"),
        PLAY("audio.player.control.exception.action.play.message"),
        PAUSE("audio.player.control.exception.action.pause.message"),
        RECORD("audio.player.control.exception.aciton.record.message"),
        STOP("audio.player.control.exception.action.stop.message"),
        REWIND("audio.player.control.exception.action.rewind.message"),
        FAST_FORWARD("audio.player.control.exception.action.fast_forward.message"),
        SEEK("audio.player.control.exception.action.seeking.message");

        private final String messageKey;

        AudioAction(String messageKey) {
            this.messageKey = messageKey;
        }

        @Override
        public String getMessageKey() {
            return messageKey;
        }

        @Override
        public String getName() {
            // Returns the constant name, so SAVE gives "SAVE".
            return toString();
        }

        /**
         * Returns the names in declaration order, so index 0 is "SAVE" and index 11 is "SEEK". A
         * new array is built on each call.
         */
        public static String[] getAsStringArray() {
            String[] retVal = new String[AudioAction.values().length];
            int i = 0;
            for (final AudioAction audioAction : AudioAction.values()) {
                retVal[i] = audioAction.toString();
                ++i;
            }
            return retVal;
        }
    }

    static public enum ExceptionType {
        UNKNOWN_EXCEPTION("audio.player.api.exception.unknown.message"),
        SECURITY_EXCEPTION("audio.player.api.exception.security.message"),
        NETWORK_EXCEPTION("audio.player.api.exception.network.message");

        private final String key;

        private ExceptionType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * SecurityException is tested first, and the four network-like types share one key.
         * Everything else, including a null argument, gives UNKNOWN_EXCEPTION.
         */
        public static ExceptionType getExceptionType(Exception e) {
            if (e instanceof SecurityException) {
                return SECURITY_EXCEPTION;
            } else if (e instanceof NetworkException
                    || e instanceof MediaCommException
                    || e instanceof FileNotFoundException
                    || e instanceof MalformedURLException) {
                return NETWORK_EXCEPTION;
            }
            return UNKNOWN_EXCEPTION;
        }
    }
}
