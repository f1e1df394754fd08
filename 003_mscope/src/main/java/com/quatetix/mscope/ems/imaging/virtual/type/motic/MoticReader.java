/*
 * Walks a Motic slide container with Apache POI's event-based reader, in two separate passes over
 * the file. The first pass hands the root Property document and the slide description documents of
 * DSI0 and DSI1 to an InfoCallback. The second pass runs only when a TileCallback is given; it
 * passes on each document whose name is two numbers joined by an underscore, together with its
 * parent directory name and its raw bytes. XmlInfoCallback decodes info documents as UTF-16LE XML
 * and gives subclasses a parsed DOM. Errors in a single document are logged and skipped rather
 * than ending the read.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.poi.poifs.eventfilesystem.POIFSReader;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderListener;
import org.apache.poi.poifs.filesystem.POIFSDocumentPath;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
Reads a Motic slide file (an OLE2/POIFS container).

The root contains a Property XML document.
Each DSI{num} directory contains:
    DSI{num}/{tile-dir}/{row}_{column} ... tiles, grouped in one directory per layer
    DSI{num}/MoticDigitalSlideImage ... XML document describing the slide scan
 */
class MoticReader {
    private static final Logger LOGGER = Logger.getLogger(MoticReader.class);

    /**
     * Shared by all reads; after the static setup only newDocumentBuilder is called on it.
     */
    private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = DocumentBuilderFactory.newInstance();
    /**
     * Matches whole names only, such as "12_40", where group 1 is the row and group 2 is the
     * column.
     */
    private static final Pattern TILE_NAME_PATTERN = Pattern.compile("(\\d+)_(\\d+)");
    private static final String IMAGE_DIRECTORY_PREFIX = "DSI";

    static {
        DOCUMENT_BUILDER_FACTORY.setNamespaceAware(false);
        // Do not resolve external entities or DTDs from slide files
        DOCUMENT_BUILDER_FACTORY.setExpandEntityReferences(false);
        try {
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOCUMENT_BUILDER_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The features are set in turn; if the parser rejects one, the features after it are
            // skipped and only a warning is logged.
            DOCUMENT_BUILDER_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            LOGGER.warn("Could not disable external entities for XML parsing", e);
        }
    }

    enum InfoFile {
        PROPERTY("Property"),
        SLIDE_DESCRIPTION("MoticDigitalSlideImage");

        private final String fileName;

        private InfoFile(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Matches the document name ignoring case, and returns null for any name that is not an
         * info document, which the info listener then ignores.
         */
        static InfoFile getForFileName(String fileName) {
            for (InfoFile infoFile : InfoFile.values()) {
                if (StringUtils.isEqualIgnoreCase(infoFile.getFileName(), fileName)) {
                    return infoFile;
                }
            }
            return null;
        }

    }

    static void read(File file, InfoCallback infoCallback) throws IOException {
        read(file, infoCallback, null);
    }

    @SuppressWarnings("WeakerAccess")
    static void read(File file, InfoCallback infoCallback, TileCallback tileCallback) throws IOException {
        readInfo(file, infoCallback);
        // The info pass always runs first and to completion, so handlers can set up state that the
        // tile pass relies on; each pass opens and reads the whole file again.
        if (tileCallback != null) readTiles(file, tileCallback);
    }

    // Reads the root Property document and the MoticDigitalSlideImage documents of DSI0 and DSI1
    private static void readInfo(File file, InfoCallback infoCallback) throws IOException {
        InputStream is = null;
        try {
            POIFSReader infoReader = new POIFSReader();
            POIFSReaderListener infoListener = new InfoPoiListener(infoCallback);
            infoReader.registerListener(infoListener, InfoFile.PROPERTY.getFileName());
            // Each listener is bound to a name in a given directory, so a MoticDigitalSlideImage
            // in any other directory, such as DSI2, is not delivered.
            infoReader.registerListener(infoListener, new POIFSDocumentPath(new String[]{IMAGE_DIRECTORY_PREFIX + "0"}), InfoFile.SLIDE_DESCRIPTION.getFileName());
            infoReader.registerListener(infoListener, new POIFSDocumentPath(new String[]{IMAGE_DIRECTORY_PREFIX + "1"}), InfoFile.SLIDE_DESCRIPTION.getFileName());
            is = new FileInputStream(file);
            infoReader.read(is);
        } finally {
            try { if (is != null) is.close(); } catch (IOException ignored) {}
        }
    }

    private static void readTiles(File file, TileCallback tileCallback) throws IOException {
        InputStream is = null;
        try {
            POIFSReader tileReader = new POIFSReader();
            // Registered without a name, so it receives every document in the container and picks
            // out the tiles itself.
            tileReader.registerListener(new TilePoiListener(tileCallback, file.getName()));
            is = new FileInputStream(file);
            tileReader.read(is);
        } finally {
            try { if (is != null) is.close(); } catch (IOException ignored) {}
        }
    }

    private static Document readXmlDocument(Reader input) throws IOException, SAXException, ParserConfigurationException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(input);
            String xml = "", s;
            while ((s = br.readLine()) != null) xml += s;
            xml = xml.trim().replaceFirst("^([\\W]+)<", "<");  /* Strip leading non-word characters (e.g. a byte order mark) before the first tag */
            InputSource inputSource = new InputSource(new StringReader(xml));
            DocumentBuilder builder = DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();
            return builder.parse(inputSource);
        } finally {
            // Closing the buffered reader also closes the reader passed in.
            try { if (br != null) br.close(); } catch (Exception ignored) {}
        }
    }

    private static class InfoPoiListener implements POIFSReaderListener {

        private final InfoCallback callback;

        private InfoPoiListener(InfoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void processPOIFSReaderEvent(POIFSReaderEvent poifsReaderEvent) {
            InfoFile infoFile = InfoFile.getForFileName(poifsReaderEvent.getName());
            if (infoFile != null) {
                callback.handleInfoFile(infoFile, poifsReaderEvent.getStream());
            }
        }

    }

    private static class TilePoiListener implements POIFSReaderListener {

        private final TileCallback tileCallback;
        private final String fileName;

        private TilePoiListener(TileCallback tileCallback, String fileName) {
            this.tileCallback = tileCallback;
            this.fileName = fileName;
        }

        @Override
        public void processPOIFSReaderEvent(POIFSReaderEvent poifsReaderEvent) {
            try {
                Matcher m = TILE_NAME_PATTERN.matcher(poifsReaderEvent.getName());
                if (!m.matches()) return;    // Not a tile

                POIFSDocumentPath path = poifsReaderEvent.getPath();
                // The last path component is the directory that holds the tile, and it is passed
                // on as the layer name.
                String layerName = path.getComponent(path.length() - 1);

                byte[] bytes = FileUtil.getBytesFromStream(poifsReaderEvent.getStream());

                // The column goes to x and the row to y, so "3_5" gives x 5, y 3; digit runs too
                // long for an int throw NumberFormatException, which is caught and logged below.
                tileCallback.handleTile(layerName, Integer.valueOf(m.group(2)), Integer.valueOf(m.group(1)), bytes);
            } catch (Exception e) {
                LOGGER.warn("Could not process tile event for " + fileName, e);
            }
        }

    }

    abstract static class XmlInfoCallback implements InfoCallback {

        private final String fileName;

        protected XmlInfoCallback(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void handleInfoFile(InfoFile fileType, InputStream is) {
            Reader r = null;
            try {
                // Info documents are read as UTF-16LE text; closing this reader in the finally
                // block also closes the POI document stream.
                r = new InputStreamReader(is, "UTF-16LE");
                Document document = MoticReader.readXmlDocument(r);
                handleInfoFile(fileType, document);
            } catch (Exception e) {
                LOGGER.warn("Could not process info event for " + fileName, e);
            } finally {
                try { if (r != null) r.close(); } catch (IOException ignored) {}
            }
        }

        @SuppressWarnings("UnusedParameters")
        protected abstract void handleInfoFile(InfoFile fileType, Document xmlDocument);

    }

    interface TileCallback {

        @SuppressWarnings("UnusedParameters")
        void handleTile(String relMagIdx, int x, int y, byte[] tileData);

    }

    interface InfoCallback {

        /**
         * Receives the raw stream of one info document, identified by fileType.
         */
        void handleInfoFile(InfoFile fileType, InputStream is);

    }
}
