package com.quatetix.mscope.common.util.export;

import com.quatetix.mscope.common.media.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExportUtil {
    public static final String DATE_FORMAT = "yyyyMMddHHmm";

    /**
     * Generate the export file name based on fileNamePrefix
     * This will add the current date and time to the file name
     * The format is:
     *      mscope-fileNamePrefix-yyyyMMddHHmm + fileNameSuffix
     *
     * @param fileNamePrefix file name prefix
     * @param fileNameSuffix file extension name with "." in front
     * @return formatted file name
     */
    public static String formatFileNameWithDate(String fileNamePrefix, String fileNameSuffix, Locale locale) {
        // The timestamp has minute precision, so two exports with the same prefix in the same
        // minute get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, locale);
        StringBuilder sb = new StringBuilder();
        sb.append("mscope-");
        sb.append(StringUtils.escapeStringToFileName(fileNamePrefix));
        sb.append("-");
        sb.append(sdf.format(new Date()));
        // The suffix is appended as given, so it must include the dot, as in ".csv".
        sb.append(fileNameSuffix);
        return sb.toString();
    }
}
