package com.quatetix.mscope.common.util;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.log4j.Logger;

public class XStreamUtil {
    private static final Logger LOGGER = Logger.getLogger(XStreamUtil.class);

    @SuppressWarnings("unchecked")
    public static <T> T createDtoFromXMLFile(ParserSet<T> uriWithParser) {
        // new File(URI) accepts only an absolute "file:" URI; any other URI throws
        // IllegalArgumentException before anything is read.
        File providerInfoFile = new File(uriWithParser.getUri());
        try {
            // The bytes are decoded with the platform charset, as FileReader would. Line ends are
            // passed on as they are; the XML parser normalizes them.
            // The cast is unchecked, so a wrong result type shows up as a ClassCastException where
            // the caller assigns the result.
            return (T) uriWithParser.getParser().fromXML(
                    new String(FileUtil.getBytesFromFile(providerInfoFile)));
        } catch (IOException e) {
            LOGGER.error("Error parsing the Analysis Provider Info Set.", e);
            // Only I/O failures return null; exceptions thrown by the XStream parser are not
            // caught here.
            return null;
        }
    }

    /**
     * Pairs a file location with the XStream instance set up to read it; T only types the result.
     */
    public static class ParserSet<T> {
        private final URI uri;

        private final XStream parser;


        public ParserSet(URI uri, XStream parser) {
            this.uri = uri;
            this.parser = parser;
        }

        public URI getUri() {
            return uri;
        }

        public XStream getParser() {
            return parser;
        }
    }
}
