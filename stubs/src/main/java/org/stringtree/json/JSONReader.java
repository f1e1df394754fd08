package org.stringtree.json;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the stringtree JSON reader, which no registry serves; written from the project's
 * calls (new JSONReader().read(String)) and handed on to Jackson 1.9. Objects come back as Maps
 * (in their order), arrays as Lists, and numbers, strings, booleans and null as themselves; blank
 * text reads as null.
 */
public class JSONReader {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public Object read(String string) {
        if (string == null || string.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(string, Object.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not valid JSON: " + e.getMessage(), e);
        }
    }
}
