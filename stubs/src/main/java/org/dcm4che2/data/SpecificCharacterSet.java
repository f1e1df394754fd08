package org.dcm4che2.data;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for dcm4che2's SpecificCharacterSet, which no registry serves; written from the
 * project's calls. Decodes text values in the character set that (0008,0005) names; code
 * extensions (ISO 2022 escapes) are not switched, the first named set is used throughout.
 */
public class SpecificCharacterSet {

    private final Charset charset;

    SpecificCharacterSet(Charset charset) {
        this.charset = charset;
    }

    /** @param code the first value of Specific Character Set, e.g. "ISO_IR 192" */
    static SpecificCharacterSet valueOf(String code) {
        String name;
        switch (code.replace("ISO 2022 IR ", "ISO_IR ").trim()) {
        case "ISO_IR 100": name = "ISO-8859-1"; break;
        case "ISO_IR 101": name = "ISO-8859-2"; break;
        case "ISO_IR 109": name = "ISO-8859-3"; break;
        case "ISO_IR 110": name = "ISO-8859-4"; break;
        case "ISO_IR 144": name = "ISO-8859-5"; break;
        case "ISO_IR 127": name = "ISO-8859-6"; break;
        case "ISO_IR 126": name = "ISO-8859-7"; break;
        case "ISO_IR 138": name = "ISO-8859-8"; break;
        case "ISO_IR 148": name = "ISO-8859-9"; break;
        case "ISO_IR 166": name = "TIS-620"; break;
        case "ISO_IR 13": name = "Shift_JIS"; break;
        case "ISO_IR 192": name = "UTF-8"; break;
        case "GB18030": name = "GB18030"; break;
        case "GBK": name = "GBK"; break;
        default: name = "ISO-8859-1"; break;
        }
        return new SpecificCharacterSet(Charset.forName(name));
    }

    static String decode(SpecificCharacterSet cs, byte[] bytes) {
        return new String(bytes, cs == null ? StandardCharsets.ISO_8859_1 : cs.charset);
    }
}
