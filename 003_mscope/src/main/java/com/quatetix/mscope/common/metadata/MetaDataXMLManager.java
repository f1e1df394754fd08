/*
 * Reads media metadata from XML, generates XML from a media list, and reports the metadata path;
 * XML_FILENAME names the file.
 */
package com.quatetix.mscope.common.metadata;

import java.io.IOException;

public interface MetaDataXMLManager {

    public static final String XML_FILENAME = "metadata.xml";

    MediaMetaDataList readMediaXML() throws IOException;

    String generateMediaXML(MediaMetaDataList mediaList, boolean forExport);

    String getMetaDataPath() throws IOException;
}
