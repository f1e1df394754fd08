/*
 * Declares how media-communication clients are looked up by API URL, either as full clients or as
 * lightweight clients bound to a system name. The shared NO_MEDIA_COMM_CLIENT_MANAGER instance
 * returns null from every lookup, so callers using it must handle a null client.
 */
package com.quatetix.mscope.commonviewer.common.mediacomm;

import com.quatetix.mscope.media.comm.client.MediaCommClient;

import java.net.URL;

public interface MediaCommClientManager {
	MediaCommClientManager NO_MEDIA_COMM_CLIENT_MANAGER = new MediaCommClientManager() {

		@Override
		public MediaCommClient getMediaCommClient(URL mediaCommApiUrl) {
			return null;
		}

		@Override
		public MediaCommClient getMediaCommClient(String mediaCommApiUrl) {
			return null;
		}

		@Override
		public SimpleMediaCommClient getSimpleMediaCommClient(
				URL mediaCommApiUrl, String system) {
			return null;
		}

	};

	MediaCommClient getMediaCommClient(URL mediaCommApiUrl);

	SimpleMediaCommClient getSimpleMediaCommClient(URL mediaCommApiUrl,
			String system);

	MediaCommClient getMediaCommClient(String mediaCommApiUrl);
}
