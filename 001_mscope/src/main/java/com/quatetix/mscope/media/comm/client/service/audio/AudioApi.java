/*
 * Declares the audio track operations (save with raw bytes, update, delete, list), each of which
 * reports failure as AudioApiException. It also declares a FailureHandler that turns any exception
 * into a message key and hands it, with the attempted action, to a MessageTarget.
 */
package com.quatetix.mscope.media.comm.client.service.audio;

import com.quatetix.mscope.common.audio.dto.AudioTrackDataInput;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;

public interface AudioApi {

    int saveAudioTrack(AudioTrackDataInput audioTrack, byte[] audioBytes) throws AudioApiException;

    void updateAudioTrack(AudioTrackDataInput audioTrack) throws AudioApiException;

    void deleteAudioTrack(int audioTrackId) throws AudioApiException;

    Iterable<AudioTrackDataInput> listAudioTracks() throws AudioApiException;

    public static class ApiFailureHandler implements FailureHandler {

        private final AudioConstants.ActionType actionType;
        private final MessageTarget messageTarget;

        public ApiFailureHandler(AudioConstants.ActionType actionType, MessageTarget messageTarget) {
            this.actionType = actionType;
            this.messageTarget = messageTarget;
        }

        @Override
        public void handleFailure(ProcessExecutable executable, Exception e) {
            String failureReasonKey;
            // An AudioApiException already carries a reason key chosen by the API. Any other
            // exception, including a runtime one, falls back to the unknown-exception key, so both
            // branches pass a key to the target.
            if (e instanceof AudioApiException) {
                failureReasonKey = ((AudioApiException) e).getReasonMessageKey();
            } else {
                failureReasonKey = AudioConstants.ExceptionType.UNKNOWN_EXCEPTION.getKey();
            }
            messageTarget.displayErrorMessage(failureReasonKey, actionType);
        }
    }
}
