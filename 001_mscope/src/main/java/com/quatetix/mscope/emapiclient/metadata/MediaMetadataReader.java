package com.quatetix.mscope.emapiclient.metadata;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.marshalling.metadata.MetadataMarshalling;
import com.quatetix.mscope.common.marshalling.metadata.MetadataReader;
import com.quatetix.mscope.common.marshalling.metadata.MetadataSet;
import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Reads descriptive metadata from one or more metadata sets using a specific format (e.g. INI)
 * 
 * See MetadataMarshalling for available formats.  
 * 
 */
public class MediaMetadataReader {
	/**
	 * Created in the constructor and set to null by close, so no other method may be called after
	 * close.
	 */
	private MetadataReader reader;
	
	public MediaMetadataReader(String inputFormat, InputStream input) {
		reader = MetadataMarshalling.getReader(inputFormat, input);
	}
	
	/**
	 * Closes the underlying reader; an IOException on close is ignored.
	 */
	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			// unlikely
		}
		reader = null;
	}
	
	/**
	 * @return the static attributes from MediaSession
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public Iterable<NameValuePair> getStaticAttributes() throws MScopeMarshallingFormatException, IOException {
		MetadataSet attributeSet = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_STATIC_ATTRIBUTES);
		if(attributeSet != null) {
			return attributeSet.getNameValuePairs();
		}
		// A missing section gives an empty set, never null, so callers can iterate directly.
		return new HashSet<NameValuePair>();
	}

	/**
	 * @return the media properties from MediaSession, without the physical slide properties
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public Map<String,String> getMediaProperties() throws Exception {
		MetadataSet attributeSet = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_MEDIA_PROPERTIES);
		// Returned empty when the MediaProperties section is absent.
		Map<String, String> result = new HashMap<String, String>();
		if(attributeSet != null) {
			Iterable<NameValuePair> pairs = attributeSet.getNameValuePairs();
			for(NameValuePair nvp : pairs) {
				String name = nvp.getName();
				// The slide properties are a JSON value inside the same section; they are left out
				// here and returned parsed by getSlideProperties.
				if(!"physicalSlideProperties".equals(name)) {
					result.put(name, nvp.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * @return the protocol properties from MediaSession
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public Map<String,String> getProtocolProperties() throws Exception {
		MetadataSet attributeSet = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_PROTOCOL_PROPERTIES);
		// Later pairs with a repeated name overwrite earlier ones; empty when the section is
		// absent.
		Map<String, String> result = new HashMap<String, String>();
		if(attributeSet != null) {
			for(NameValuePair nvp : attributeSet.getNameValuePairs()) {
				result.put(nvp.getName(), nvp.getValue());
			}
		}
		return result;
	}

	/**
	 * @return the physical slide properties
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public PhysicalSlide getSlideProperties() throws Exception {
		MetadataSet mediaProperties = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_MEDIA_PROPERTIES);
		if (mediaProperties == null) {
			return null;
		}
		// The value is JSON text for a PhysicalSlideDto.
		String json = mediaProperties.getValueByName("physicalSlideProperties");
		// When StringUtils.isEmpty reports no JSON, null is returned instead of a slide.
		if (!StringUtils.isEmpty(json)){
			// The cast assumes JSONUtil.parse yields a PhysicalSlideDto for this value; otherwise
			// a ClassCastException is thrown.
			PhysicalSlideDto dto = ((PhysicalSlideDto) JSONUtil.parse(json));
			return new PhysicalSlideImpl(dto);
		}
		return null;
	}
	
	/**
	 * @return the slide description
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public String getSlideDescription() throws Exception {
		// Reads the same section as getMediaProperties, where the description is an ordinary pair.
		MetadataSet mediaProperties = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_MEDIA_PROPERTIES);
		return mediaProperties.getValueByName("slideDescription");
	
	}

	/**
	 * @return the manufacturer of the slide scanner
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public String getManufacturer() throws Exception {
		// Manufacturer and Format are looked up by exact name in the static attributes section.
		MetadataSet attributeSet = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_STATIC_ATTRIBUTES);
		return attributeSet.getValueByName("Manufacturer");
	}

	/**
	 * @return the format from the static attributes
	 * @throws MScopeMarshallingFormatException if unable to parse the given input format; underlying exceptions may be thrown
	 * @throws IOException if underlying stream throws exceptions
	 */
	public String getFormat() throws Exception {
		MetadataSet attributeSet = reader.readMetadataSet(MediaMetadataConstants.SECTION_NAME_STATIC_ATTRIBUTES);
		return attributeSet.getValueByName("Format");
	}
}
