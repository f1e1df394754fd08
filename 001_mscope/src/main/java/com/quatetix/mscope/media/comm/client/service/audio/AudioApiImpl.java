/*
 * Sends each audio track operation to the AudioService through a MediaCommClient, with the track
 * encoded as JSON and the audio as Base64 text in string parameters. Every method starts from the
 * default case and application parameters, adds its own, and then checks the response content
 * type. Anything other than the error MIME type counts as success, while an error response or a
 * thrown exception becomes an AudioApiException carrying a message key. Save returns the new id
 * parsed from the response body, and list parses a JSON array back into track objects.
 */
package com.quatetix.mscope.media.comm.client.service.audio;

import com.quatetix.mscope.common.audio.dto.AudioTrackDataInput;
import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Api implementation for the audio service. Exposed operations are save (from
 * bytes), update, delete, list.
 * 
 * 
 */
public class AudioApiImpl implements AudioApi {

	private final MediaCommClient mediaCommClient;
	/**
	 * Holds the case and application ids, set once in the constructor. Methods that add parameters
	 * copy this map first, so their per-call entries stay out of later requests; listAudioTracks
	 * passes it as is because it adds nothing.
	 */
	private final Map<String, String> defaultParameters;

	public AudioApiImpl(MediaCommClient mediaCommClient, int caseId,
			int applicationId) {
		defaultParameters = new HashMap<String, String>();
		this.mediaCommClient = mediaCommClient;

		// The ids are stored as decimal strings, so a caseId of 42 becomes "42".
		defaultParameters.put(AudioConstants.Parameter.CASE_ID.toString(), "" + caseId);
		defaultParameters.put(AudioConstants.Parameter.APPLICATION_ID.toString(), ""
				+ applicationId);
	}

	@Override
	public int saveAudioTrack(AudioTrackDataInput audioTrack, byte[] audioBytes)
			throws AudioApiException {

		Map<String, String> parameters = new HashMap<String, String>(
				defaultParameters);

		String audioTrackJSON = JSONUtil.toJSONString(audioTrack);
		parameters
				.put(AudioConstants.Parameter.AUDIO_TRACK_DTO.toString(), audioTrackJSON);

		MediaCommResponse response;
		byte[] encoded = Base64.encodeBase64(audioBytes);

		String errorReasonKey;
		try {
			// Base64 output contains only ASCII characters, so converting it with the ASCII
			// charset keeps every byte. An unsupported charset name would throw here, and the
			// catch below classifies that like any other failure.
			parameters.put(AudioConstants.Parameter.AUDIO_BYTES.toString(), new String(
					encoded, "ASCII"));
			response = mediaCommClient.postRequest(AudioConstants.SERVICE_NAME,
					AudioConstants.AudioAction.SAVE.toString(), parameters);
			// A missing content type, or one that does not contain "text/error", counts as
			// success. Because the check is a substring match, "text/error; charset=UTF-8" is
			// still read as an error.
			if (StringUtils.isEmpty(response.getContentType())
					|| !response.getContentType().contains(
							AudioConstants.ERROR_MESSAGE_MIME_TYPE)) {
				// The success body must be the saved track's id. A non-numeric body throws
				// NumberFormatException, which the catch turns into the unknown-exception key.
				return Integer.parseInt(response.getAsString());
			}
			// On an error response, the body itself is taken as the reason message key.
			errorReasonKey = response.getAsString();
		} catch (Exception e) {
			// ExceptionType sorts the exception into a security, network or unknown key. The
			// exception object itself is not passed on to the thrown AudioApiException.
			errorReasonKey = AudioConstants.ExceptionType.getExceptionType(e)
					.getKey();
		}
		// Reached only when the response was an error or something in the try block threw.
		throw new AudioApiException(errorReasonKey);
	}

	@Override
	public void updateAudioTrack(AudioTrackDataInput audioTrack)
			throws AudioApiException {
		Map<String, String> parameters = new HashMap<String, String>(
				defaultParameters);
		String audioTrackJSON = JSONUtil.toJSONString(audioTrack);

		parameters
				.put(AudioConstants.Parameter.AUDIO_TRACK_DTO.toString(), audioTrackJSON);

		MediaCommResponse response;
		String errorReasonKey;
		try {
			response = mediaCommClient.postRequest(AudioConstants.SERVICE_NAME,
					AudioConstants.AudioAction.UPDATE.toString(), parameters);
			if (StringUtils.isEmpty(response.getContentType())
					|| !response.getContentType().contains(
							AudioConstants.ERROR_MESSAGE_MIME_TYPE)) {
				return;
			}
			errorReasonKey = response.getAsString();
		} catch (Exception e) {
			errorReasonKey = AudioConstants.ExceptionType.getExceptionType(e).getKey();
		}
		throw new AudioApiException(errorReasonKey);
	}

	@Override
	public void deleteAudioTrack(int audioId) throws AudioApiException {

		Map<String, String> parameters = new HashMap<String, String>(
				defaultParameters);
		// Delete identifies the track only by its id, sent as a string, and uses a GET request
		// instead of a POST.
		parameters.put(AudioConstants.Parameter.AUDIO_ID.toString(), "" + audioId);

		MediaCommResponse response;
		String errorReasonKey;
		try {
			response = mediaCommClient.getRequest(AudioConstants.SERVICE_NAME,
					AudioConstants.AudioAction.DELETE.toString(), parameters);
			if (StringUtils.isEmpty(response.getContentType())
					|| !response.getContentType().contains(
							AudioConstants.ERROR_MESSAGE_MIME_TYPE)) {
				return;
			}
			errorReasonKey = response.getAsString();
		} catch (Exception e) {
			errorReasonKey = AudioConstants.ExceptionType.getExceptionType(e).getKey();
		}
		throw new AudioApiException(errorReasonKey);

	}

	@Override
	public Iterable<AudioTrackDataInput> listAudioTracks()
			throws AudioApiException {
		MediaCommResponse response;
		String errorReasonKey;
		try {
			response = mediaCommClient.getRequest(AudioConstants.SERVICE_NAME,
					AudioConstants.AudioAction.LIST.toString(), defaultParameters);
			if (StringUtils.isEmpty(response.getContentType())
					|| !response.getContentType().contains(
							AudioConstants.ERROR_MESSAGE_MIME_TYPE)) {
				List<AudioTrackDataInput> audioTracks = new LinkedList<AudioTrackDataInput>();
				// The body is parsed as a JSON list of maps, and each map is converted back into a
				// track. A parse or cast failure lands in the catch as the unknown-exception key,
				// and an empty array yields an empty list.
				for (Map mapItem : (List<Map>) JSONUtil.parseList(response
						.getAsString())) {
					audioTracks.add((AudioTrackDataInput) JSONUtil.parseObject(mapItem));
				}
				return audioTracks;
			}
			errorReasonKey = response.getAsString();

		} catch (Exception e) {
			errorReasonKey = AudioConstants.ExceptionType.getExceptionType(e).getKey();
		}

		throw new AudioApiException(errorReasonKey);
	}

}
