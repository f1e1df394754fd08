/*
 * Builds and renders a text log of import events. encodeLine packs a message key and its values
 * into one semicolon-separated record. formatLines splits carriage-return-separated records back
 * apart and translates each key through the dictionary resource bundle, with the remaining fields
 * as parameters. The date formatter and bundle are static and shared by all calls.
 */
package com.quatetix.mscope.ehpclient.notifier.formatting;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public class ImportLogFormatter {

	public static final String MESSAGE_STATUS_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss SSS";
	public static final String RAW_DETAIL_SEPARATOR = ";";
	public static final String RAW_MESSAGE_SEPARATOR_WINDOWS = "\r\n";
	public static final String RAW_MESSAGE_SEPARATOR_OTHER = "\r";

	private static final SimpleDateFormat statusDateFormatter = new SimpleDateFormat(MESSAGE_STATUS_DATE_FORMAT);
	private static final ResourceBundle MESSAGE_TRANSLATIONS = ResourceBundle.getBundle("com.quatetix.mscope.ehpclient.notifier.formatting.dictionary");

	public static String formatLines(String lines) {
		StringBuilder imports = new StringBuilder();
		if (!StringUtils.isEmpty(lines)) {
			String[] values = lines.split(ImportLogFormatter.RAW_MESSAGE_SEPARATOR_OTHER);
			for (String value : values) {
				List<String> subValues = new ArrayList<String>();
				Collections.addAll(subValues, value.split(ImportLogFormatter.RAW_DETAIL_SEPARATOR));
				// split drops a trailing empty detail, so keep it as an empty parameter
				if (value.endsWith(ImportLogFormatter.RAW_DETAIL_SEPARATOR)) {
					subValues.add("");
				}
				if (subValues.size() > 0) {
					// The first field is the bundle key and the rest fill its placeholders in
					// order; a record from encodeLine("m", "f.txt", "OK", t, "p") gives key m with
					// parameters f.txt, OK, the formatted date and p.
					String msg = subValues.get(0);
					List<String> parameters = subValues.subList(1, subValues.size());
					imports.append(StringUtil.getMessage(MESSAGE_TRANSLATIONS, msg, parameters.toArray()));
					// Every translated record, including the last, is followed by CRLF on Windows
					// and a lone CR elsewhere.
					imports.append(OS.WINDOWS == OS.getCurrentOS() ? ImportLogFormatter.RAW_MESSAGE_SEPARATOR_WINDOWS : ImportLogFormatter.RAW_MESSAGE_SEPARATOR_OTHER);
				}
			}
		}
		return imports.toString();
	}

	public static String encodeLine(String message, String filename, String status, long timestamp, String... parameters) {
		String line = message + ImportLogFormatter.RAW_DETAIL_SEPARATOR + filename + ImportLogFormatter.RAW_DETAIL_SEPARATOR + status
				+ ImportLogFormatter.RAW_DETAIL_SEPARATOR + formatDate(timestamp);
		for (String param : parameters) {
			line = line + ImportLogFormatter.RAW_DETAIL_SEPARATOR + param;
		}
		return line;
	}

	public static String formatDate(long date) {
		// The long is formatted as epoch milliseconds; the pattern has no semicolon, so the date
		// stays a single field when the record is split again.
		return statusDateFormatter.format(date);
	}
}
