/*
 * Sends collaboration connect and disconnect commands for a media asset through a MediaCommClient,
 * posting to the "Collaboration" service with the command name. Both calls build their parameters
 * with getParameterMap, which reads the mutable customUsername, so a setCustomUsername call
 * affects every request made after it. Network and media-comm failures are rethrown as
 * CollaborationApiException with the original exception as the cause.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.exception.MediaCommException;
import com.quatetix.mscope.media.comm.client.exception.NetworkException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CollaborationApiImpl implements CollaborationApi {


	private final MediaCommClient mediaCommClient;
	private String customUsername;


	public CollaborationApiImpl(MediaCommClient mediaCommClient, String customUsername) {
		this.mediaCommClient = mediaCommClient;
		this.customUsername = customUsername;
	}

	@Override
	public String getServiceName() {
		return "";
	}

	@Override
	public String registerCollaborator(MediaReference mediaReference) throws CollaborationApiException {
		MediaCommResponse response;

		try {
			response = mediaCommClient.postRequest("Collaboration", "connect", getParameterMap(mediaReference));
		} catch (NetworkException e) {
			throw new CollaborationApiException(e);
		} catch (MediaCommException e) {
			throw new CollaborationApiException(e);
		}

		// The connect response reports the username in a "username" header; a missing header is
		// returned as "" so callers never get null.
		String username = response.getHeaderField("username");
		return username == null ? "" : username;
	}

	@Override
	public void unRegisterCollaborator(MediaReference mediaReference) throws CollaborationApiException {
		// The check is by identity, so only the NO_MEDIA_REFERENCE sentinel instance itself skips
		// the request; any other reference is posted.
		if (mediaReference == MediaReference.NO_MEDIA_REFERENCE) {
			return;
		}

		try {
			mediaCommClient.postRequest("Collaboration", "disconnect", getParameterMap(mediaReference));
		} catch (NetworkException e) {
			throw new CollaborationApiException(e);
		} catch (MediaCommException e) {
			throw new CollaborationApiException(e);
		}
	}

	/**
	 * Keeps insertion order with "asset" first, and adds the username parameter only when
	 * customUsername is non-empty. For example, customUsername "guest" yields {asset=<external
	 * form>, mScope-collaboration-username=guest}, while "" yields only the asset entry.
	 */
	private Map<String, String> getParameterMap(MediaReference mediaReference) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("asset", mediaReference.getGlobalMediaIdentifier().toExternalForm());

		if (!StringUtils.isEmpty(customUsername)) {
			parameters.put("mScope-collaboration-username", customUsername);
		}
		return parameters;
	}

	@Override
	public void setCustomUsername(String customUsername) {
		this.customUsername = customUsername;
	}
}
