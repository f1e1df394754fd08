package com.quatetix.mscope.common.util;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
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
        FileReader reader = null;
        try {
            reader = new FileReader(providerInfoFile);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String _line;
            // readLine drops line terminators, so each line is followed by a newline when joined
            // before parsing.
            while ((_line = br.readLine()) != null) {
                builder.append(_line).append('\n');
            }
            // The cast is unchecked, so a wrong result type shows up as a ClassCastException where
            // the caller assigns the result.
            return (T) uriWithParser.getParser().fromXML(builder.toString());
        } catch (IOException e) {
            LOGGER.error("Error parsing the Analysis Provider Info Set.", e);
            // Only I/O failures return null; exceptions thrown by the XStream parser are not
            // caught here.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LOGGER.error("Error clsing the buffered reader", e);
            }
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
