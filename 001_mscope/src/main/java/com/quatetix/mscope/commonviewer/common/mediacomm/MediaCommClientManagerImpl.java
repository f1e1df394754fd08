/*
 * Caches one MediaCommClient per API URL string, creating it on the first lookup and returning the
 * same instance afterwards. Simple clients are built fresh on each request and are not kept.
 * destroy() shuts down every cached client and empties the cache, so a later lookup creates a new
 * client.
 */
package com.quatetix.mscope.commonviewer.common.mediacomm;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.media.comm.client.MediaCommClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MediaCommClientManagerImpl implements Destroyable, MediaCommClientManager {

	private final Map<String, MediaCommClient> mediaCommClientMap = new HashMap<String, MediaCommClient>();

	@Override
	public void destroy() {
		for (MediaCommClient mediaCommClient : mediaCommClientMap.values()) {
			mediaCommClient.destroy();
		}
		mediaCommClientMap.clear();
	}
	
	@Override
	public MediaCommClient getMediaCommClient(URL mediaCommApiUrl) {
		return getMediaCommClient(mediaCommApiUrl.toString());
	}
	
	@Override
	public MediaCommClient getMediaCommClient(String mediaCommApiUrl) {
		// The cache is keyed by the exact string, so the URL overload's toString() form and a
		// differently written string for the same endpoint produce separate clients.
		if (mediaCommClientMap.containsKey(mediaCommApiUrl)) {
			return mediaCommClientMap.get(mediaCommApiUrl);
		} else {
			MediaCommClient newMediaCommClient = new MediaCommClient(mediaCommApiUrl);
			mediaCommClientMap.put(mediaCommApiUrl, newMediaCommClient);
			return newMediaCommClient;
		}
	}

    @Override
    public SimpleMediaCommClient getSimpleMediaCommClient(URL mediaCommApiUrl, String system) {
        return new SimpleMediaCommClientImpl(mediaCommApiUrl, system);
    }

    public Iterable<MediaCommClient> getMediaCommClients() {
		return mediaCommClientMap.values();
	}
}
