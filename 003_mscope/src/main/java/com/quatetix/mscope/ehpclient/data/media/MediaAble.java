package com.quatetix.mscope.ehpclient.data.media;

import java.util.List;

/**
 * Lets callers read a media list from any data object that offers one.
 */
public interface MediaAble
{

	/**
	 * Gets all the media metadatas
	 * @return list of media
	 */
	public List<MediaData> getMedias();

}
