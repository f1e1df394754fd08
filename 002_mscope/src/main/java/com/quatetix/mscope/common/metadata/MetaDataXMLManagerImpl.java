/*
 * Reads and writes a MediaMetaDataList as XML in a file named metadata.xml inside the configured
 * directory, using XStream. Each operation builds a fresh parser from getParser, so reading and
 * writing share the same aliases, implicit collections and converter. getXMLFile creates the file
 * with an empty list when it is missing. As a result, readMediaXML and getMetaDataPath work on a
 * fresh directory. generateMediaXML always returns the XML and writes it to disk only on request.
 */
package com.quatetix.mscope.common.metadata;

import com.quatetix.mscope.common.util.FileUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Implementation of the MetaDataXMLManager.
 * It uses the XStream engine to read/write the XML to disk
 *
 */
public class MetaDataXMLManagerImpl implements MetaDataXMLManager {
    private static final Logger LOGGER = Logger.getLogger(MetaDataXMLManagerImpl.class);
	private final String directory;

	/**
	 * Creates a default instance passing a null for the directory<br/>
	 * - Used to write XML to a String when persistOnDisk is false<br/>
	 */
    public MetaDataXMLManagerImpl() {
        // With a null parent, new File(null, "metadata.xml") resolves against the working
        // directory.
        this.directory = null;
    }

	public MetaDataXMLManagerImpl(String directory) {
		this.directory = directory;
	}

	@Override
	public MediaMetaDataList readMediaXML() throws IOException {
		XStream xstream = this.getParser();
		File file = this.getXMLFile();
		byte[] data = FileUtil.getBytesFromFile(file);
		// new String(data) decodes the bytes with the platform default charset.
		return (MediaMetaDataList) xstream.fromXML(new String(data));
	}

	@Override
	public String getMetaDataPath() throws IOException {
		// May create the file as a side effect when it does not yet exist.
		File file = this.getXMLFile();
		return file.getAbsolutePath();
	}
	
	@Override
	public String generateMediaXML(final MediaMetaDataList mediaList, final boolean persistOnDisk) {
		XStream xstream = this.getParser();
		String xml = xstream.toXML(mediaList);
		if (persistOnDisk) {
			try {
				// A write failure is logged and reported to the caller as an unchecked exception.
				FileUtil.writeFileContentsToDisk(this.getXMLFile(), xml);
			} catch(IOException ioe) {
                LOGGER.error("Could not persist XML to disk.", ioe);
                // The method declares no checked exception, so the IOException is wrapped.
                throw new RuntimeException("Could not persist XML to disk.", ioe);
			}
		}
		return xml;
	}

	private XStream getParser() {
		XStream xstream = new XStream();
		// Registers these classes as permitted types for XStream's type checks.
		xstream.allowTypes( new Class[]{MediaMetaDataList.class, AttributeMValueData.class} );
		xstream.alias("medias", MediaMetaDataList.class);
		xstream.alias("attribute", AttributeMValueData.class);
		// The collections are written without wrapper elements, giving e.g.
		// <medias><media>...</media><media>...</media></medias>, with each attribute's values as
		// repeated <value> elements.
		xstream.addImplicitCollection(MediaMetaDataList.class, "medias", "media", MediaMetaData.class);
		xstream.addImplicitCollection(AttributeMValueData.class, "values", "value", String.class);

		// Ensures a list read from XML never has a null media collection
		xstream.registerConverter(new ReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider()) {
			// Uses equals, so only MediaMetaDataList itself is matched, not subclasses.
			public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
				return MediaMetaDataList.class.equals(type);
			}

			@Override
			public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
				MediaMetaDataList mediaMetaDataList = (MediaMetaDataList) super.unmarshal(reader, context);

				// Covers input such as <medias/>, where no media element sets the field.
				if (mediaMetaDataList.getMedias() == null) {
					mediaMetaDataList.setMedias(new ArrayList<MediaMetaData>(0));
				}

				return mediaMetaDataList;
			}
		});

		return xstream;
	}

	private File getXMLFile() throws IOException {
		File xmlFile = new File(directory, "metadata.xml");
		// The file is written before it is returned, so callers always get an existing file
		// holding at least an empty list.
		if (!xmlFile.exists()) {
			XStream xstream = this.getParser();
			MediaMetaDataList mediaList = new MediaMetaDataList();
			String xml = xstream.toXML(mediaList);
			FileUtil.writeFileContentsToDisk(xmlFile, xml);
		}
        // Logs the resolved location at debug level on every call.
        LOGGER.debug("XML @: " + xmlFile.getAbsolutePath());
		return xmlFile;
	}
}
