/*
 * Converts media identifiers and media references between their protobuf message forms and domain
 * objects, in both directions. On the wire, an empty string stands for an absent value and is read
 * back as the shared sentinel objects. The writers put an empty string wherever a URL is missing.
 */
package com.quatetix.mscope.common.media.identifier;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.media.comm.service.GeneralProtos;

import java.net.MalformedURLException;
import java.net.URL;

public class ClientMediaIdentifierReaderWriter {

	public static GlobalMediaIdentifier readGlobalMediaIdentifier(GeneralProtos.GlobalMediaIdentifierMsg msg) {
		String id = msg.getIdentifier();
		if (!StringUtils.isEmpty(id))
			return GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForDeserializedMessage(id);
		else
			return GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
	}
	
	public static GeneralProtos.GlobalMediaIdentifierMsg writeGlobalMediaIdentifier(GlobalMediaIdentifier msg) {
		return GeneralProtos.GlobalMediaIdentifierMsg.newBuilder().setIdentifier(msg.toExternalForm()).build();
	}

	public static MediaReference readMediaReference(GeneralProtos.MediaReferenceMsg msg) {
		String url = msg.getUrl();
		GlobalMediaIdentifier id = readGlobalMediaIdentifier(msg.getIdentifier());
		
		// Both parts are required: an empty URL, or the no-identifier sentinel (compared by
		// identity), yields NO_MEDIA_REFERENCE. A non-empty URL that fails to parse raises
		// IllegalArgumentException.
		if (!StringUtils.isEmpty(url) && id != GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
			try{
				return new MediaReferenceImpl(new URL(url), id);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}else{
		    return MediaReference.NO_MEDIA_REFERENCE;
		}
	}
	
	public static GeneralProtos.MediaReferenceMsg writeMediaReference(MediaReference msg) {
		URL url = msg.getMediaURL();
		// A null URL is written as an empty string, which readMediaReference turns back into
		// NO_MEDIA_REFERENCE.
		return GeneralProtos.MediaReferenceMsg.newBuilder().setUrl(url != null ? url.toExternalForm() : "").setIdentifier(writeGlobalMediaIdentifier(msg.getGlobalMediaIdentifier())).build();
	}
}
