package com.quatetix.mscope.media.comm.client.service.collaboration;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommApi;

public interface CollaborationApi extends MediaCommApi {

	/**
	 * Posts "connect" for the asset of the given reference. The returned username is never null;
	 * it is empty when the server sends none.
	 */
	String registerCollaborator(MediaReference mediaReference) throws CollaborationApiException;

	void unRegisterCollaborator(MediaReference mediaReference) throws CollaborationApiException;

	/**
	 * Sets the username that is sent along with collaboration requests.
	 *
	 * @param customUsername the username to send, or empty to send none
	 */
	void setCustomUsername(String customUsername);

}
