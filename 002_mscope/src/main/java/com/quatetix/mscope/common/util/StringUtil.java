package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.media.StringUtils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static string helpers: translated messages, key/value splitting, JSON escaping, dates and sizes.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Looks up key in the bundle and fills in args through {@link MessageFormat}. A message
     * without args is returned as written (quotes are not MessageFormat-escaped then). A missing
     * key, or a null bundle or key, gives null, so callers can fall back to a default.
     */
    public static String getMessage(ResourceBundle bundle, String key, Object... args) {
        if (bundle == null || key == null) {
            return null;
        }
        String message;
        try {
            message = bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        return new MessageFormat(message, bundle.getLocale() != null ? bundle.getLocale() : Locale.getDefault())
                .format(args);
    }

    /**
     * Splits at the first separator into a trimmed key and a trimmed value. Without a separator
     * the result holds the whole (trimmed) text as its only element.
     */
    public static String[] splitKeyValue(String text, char separator) {
        int index = text.indexOf(separator);
        if (index < 0) {
            return new String[] { text.trim() };
        }
        return new String[] { text.substring(0, index).trim(), text.substring(index + 1).trim() };
    }

    /**
     * Joins the strings with the separator between them.
     */
    public static String arrayToString(List<String> strings, String separator) {
        return strings == null ? "" : StringUtils.toStringSeparator(strings.toArray(), separator);
    }

    /**
     * A human-readable size such as "1.5 MB".
     */
    public static String getFormattedFileSize(long size) {
        return FileUtil.readableFileSize(size);
    }

    /**
     * Escapes the text for use inside a JSON string literal; null gives "".
     */
    public static String escapeToJson(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Formats a time in milliseconds with a {@link SimpleDateFormat} pattern.
     */
    public static String formatDate(long time, String format) {
        return new SimpleDateFormat(format).format(new java.util.Date(time));
    }

    /**
     * Parses a date with a {@link SimpleDateFormat} pattern into milliseconds. An empty date or
     * format, or a date that does not parse, gives 0 (no lower limit).
     */
    public static long parseDate(String date, String format) {
        if (StringUtils.isEmpty(date) || StringUtils.isEmpty(format)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format).parse(date.trim()).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Replaces the file-name part of the path (after the last slash or backslash) with fileName.
     */
    public static String replaceFileNameInPath(String path, String fileName) {
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(0, index + 1) + fileName;
    }
}
