package com.quatetix.mscope.ehpclient.data.attachment;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a value for an RFC 5987 extended header parameter, such as filename*=UTF-8''value.
 */
public class Rfc5987Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Rfc5987Util() {
    }

    /**
     * Returns the UTF-8 bytes of the value, with every byte that is not an attr-char written as %XX.
     */
    public static String encode(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (isAttrChar(c)) {
                sb.append(c);
            } else {
                sb.append('%').append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
        }
        return sb.toString();
    }

    private static boolean isAttrChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || "!#$&+-.^_`|~".indexOf(c) >= 0;
    }
}
