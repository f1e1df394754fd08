/*
 * Describes a client that sends an operation name and string parameters to a media-communication
 * API and returns the reply as text or bytes, optionally asking for a specific output format.
 */
package com.quatetix.mscope.commonviewer.common.mediacomm;

import java.io.IOException;
import java.util.Map;

public interface SimpleMediaCommClient {

    enum OutputType {
        OUTPUT_JSON("json"),
        OUTPUT_XML("xml"),
        OUTPUT_PROTOBUF("protobuf"),
        /**
         * OUTPUT_DEFAULT carries an empty value, and the implementation then sends no format
         * parameter at all.
         */
        OUTPUT_DEFAULT("");

        private final String value;

        OutputType(String outputValue) {
            this.value = outputValue;
        }

        public String getValue() {
            return value;
        }
    }

    String requestStringData(String operation, Map<String, String> parameters) throws IOException;

    String requestStringData(String operation, Map<String, String> parameters, OutputType outputType) throws IOException;

    byte[] requestBinaryData(String operation, Map<String, String> parameters) throws IOException;

    byte[] requestBinaryData(String operation, Map<String, String> parameters, OutputType outputType) throws IOException;
}
