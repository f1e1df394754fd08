/*
 * Turns an ExportableData (row objects plus FieldInfo column descriptions) into CSV text. The
 * constructor copies the rows, fields and title and picks a date format. exportToString writes a
 * header line through renderHeader, then one line per row object. Each field is read by property
 * name through ObjectUtil, passed through handleFieldI18N and rendered by type in
 * generateCsvDataFromObject. Fields are joined by the configured separator and every line ends
 * with CRLF; text values are quoted, with quotes doubled and commas turned into periods.
 */
package com.quatetix.mscope.common.util.export;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ObjectUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class CsvExporter implements Exporter {
    private static final Logger log = Logger.getLogger(CsvExporter.class);
    /**
     * This is the double-quote character that encloses text values and header cells; the separator
     * field is what goes between cells.
     */
    private static final char FIELD_SEPARATOR = '\"';
    private static final String COMMA_SEPARATOR = ",";
    private static final String EOL = "\r\n";
    private static final String CSV_EXT = ".csv";
    private static final String SPACE = " ";

    private String separator = COMMA_SEPARATOR;
    private String listSeparator = COMMA_SEPARATOR;
    private List rowObjects;
    private FieldInfo[] fields;
    private String dataTitle;
    /**
     * Only a default; the constructor always replaces it.
     */
    private DateFormat dateFormatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, Locale.CANADA);

    public CsvExporter(ExportableData data, Locale locale, String dateFormat, String separator,
                       String listSeparator) {
        this.rowObjects = data.getRowObjects();
        this.fields = data.getFields();
        this.dataTitle = data.getTitle();
        // An empty dateFormat falls back to the locale's SHORT date-time style; otherwise the
        // pattern is used with the JVM default locale.
        if (StringUtils.isEmpty(dateFormat)) {
            this.dateFormatter =
                    SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, locale);
        } else {
            this.dateFormatter = new SimpleDateFormat(dateFormat);
        }

        this.separator = separator;
        this.listSeparator = listSeparator;
    }

    /**
     * Writes all items as one quoted cell, joined by space, list separator, space; items {"a","b"}
     * with listSeparator "," give "a , b". An empty array writes nothing, leaving an empty cell.
     */
    private void generateCsvDataFromArrayString(StringBuilder sb, String[] items) {
        String _listSeparator = listSeparator;
        if (!StringUtils.isEmpty(listSeparator)) {
            // A literal backslash-n in the configured list separator becomes a real newline, which
            // then sits inside the quoted cell.
            _listSeparator = listSeparator.replace("\\n", "\n");
        }

        if (items.length > 0) {
            sb.append(FIELD_SEPARATOR);
            for (int i = 0; i < items.length; i++) {
                sb.append(safeCsvString(items[i]));
                if (i < items.length - 1) {
                    sb.append(SPACE);
                    sb.append(_listSeparator);
                    sb.append(SPACE);
                }
            }
            sb.append(FIELD_SEPARATOR);
        }
    }

    /**
     * Renders a value by its runtime type: strings and dates quoted, numbers bare through
     * toString, string arrays and lists as one joined cell. Null and any other type write nothing,
     * so the cell is left empty.
     */
    private void generateCsvDataFromObject(StringBuilder sb, Object object) {
        if (object instanceof String) {
            appendCsv(sb, (String) object, "");
        } else if (object instanceof Number) {
            sb.append(object);
        } else if (object instanceof Date) {
            appendCsv(sb, dateFormatter.format(object), "");
        } else if (object instanceof String[]) {
            String[] items = (String[]) object;
            generateCsvDataFromArrayString(sb, items);
        } else if (object instanceof List) {
            String[] items = ((List<String>) object).toArray(new String[((List<String>) object).size()]);
            generateCsvDataFromArrayString(sb, items);
        }
    }

    @Override
    public String exportToString(ExportI18NHandler exportI18NHandler) {
        StringBuilder sb = new StringBuilder();

        // Render the header first
        renderHeader(exportI18NHandler, sb);

        // Each row object yields one line; with no rows the output is the header line alone.
        for (Object rowObject : rowObjects) {
            for (int i = 0; i < fields.length; i++) {
                Object objectValue = ObjectUtil.getProperty(rowObject, fields[i].getFieldName());
                // If the converter or I18N lookup throws, objectValue keeps the raw property
                // value, which is logged and then written unconverted.
                try {
                    objectValue = handleFieldI18N(exportI18NHandler, fields[i], objectValue);
                } catch (Exception ex) {
                    log.warn("Error with I18N on field: " + fields[i].getFieldName() + " with value: " + objectValue);
                }

                generateCsvDataFromObject(sb, objectValue);

                // no separator after the last element
                if (i < fields.length - 1) {
                    sb.append(separator);
                }
            }
            sb.append(EOL);
        }
        return sb.toString();
    }

    // render the header
    private void renderHeader(ExportI18NHandler exportI18NHandler, StringBuilder sb) {
        // Header prefixes are read from the first row object only, so with no rows no prefix
        // appears.
        Object firstElement = null;
        if (!rowObjects.isEmpty()) {
            firstElement = rowObjects.get(0);
        }
        for (int i = 0; i < fields.length; i++) {

            if (firstElement != null && fields[i].getFieldHeaderPrefix() != null) {
                Object objectValue = ObjectUtil.getProperty(firstElement, fields[i].getFieldHeaderPrefix());
                // Unlike in data rows, an exception here is not caught and reaches the caller of
                // exportToString.
                objectValue = handleFieldI18N(exportI18NHandler, fields[i], objectValue);
                int start = sb.length();
                generateCsvDataFromObject(sb, objectValue);

                // The prefix and header share one quoted cell: a closing quote left by the prefix
                // is dropped, otherwise (a bare number or nothing written) an opening quote is
                // inserted at its start. Prefix Q1 renders "Q1", becomes "Q1, and after the space,
                // header and closing quote reads "Q1 Total".
                int index = sb.length() - 1;
                if (index >= start && sb.charAt(index) == FIELD_SEPARATOR) {
                    sb.deleteCharAt(index);
                } else {
                    sb.insert(start, FIELD_SEPARATOR);
                }
                sb.append(SPACE);
            } else {
                sb.append(FIELD_SEPARATOR);
            }

            String fieldHeaderText = fields[i].getFieldHeader();
            if (fields[i].isFieldHeaderI18NKey()) {
                fieldHeaderText = exportI18NHandler.handleI18NTextRequest(fields[i].getFieldHeader(),
                        fields[i].getFieldHeader());
            }

            // Header text only has its quotes doubled; commas stay inside the quoted cell, unlike
            // in data values.
            sb.append(StringUtils.safeReplaceAll(fieldHeaderText, "\"", "\"\""));
            sb.append(FIELD_SEPARATOR);
            if (i < fields.length - 1) {
                sb.append(separator);
            }
        }
        sb.append(EOL);
    }

    /**
     * Applies the field's converter if it has one, then, when the field is marked as an I18N key,
     * translates a String value or each element of a String[] using the text itself as key and
     * default. The array is changed in place, so the array that came from the converter or
     * property is modified.
     */
    private Object handleFieldI18N(ExportI18NHandler exportI18NHandler, FieldInfo field, Object objectValue) {
        Object _objectValue = objectValue;
        if (field.getFieldConverter() != null) {
            _objectValue = field.getFieldConverter().convert(objectValue);
        }

        if (field.isFieldNameI18NKey() && _objectValue instanceof String) {
            _objectValue = (exportI18NHandler.handleI18NTextRequest(String.valueOf(_objectValue),
                    String.valueOf(_objectValue)));
        } else if (field.isFieldNameI18NKey() && _objectValue instanceof String[]) {
            String[] arrayOfString = (String[]) _objectValue;
            for (int i = 0; i < arrayOfString.length; i++) {
                arrayOfString[i] = exportI18NHandler.handleI18NTextRequest(arrayOfString[i], arrayOfString[i]);
            }
        }
        return _objectValue;
    }

    private void appendCsv(StringBuilder csv, String field, String postfix) {
        String str = safeCsvString(field);
        csv.append(FIELD_SEPARATOR);
        csv.append(str);
        csv.append(FIELD_SEPARATOR);
        csv.append(postfix);
    }

    /**
     * Doubles quotes and replaces every comma with a period, so a,b is written as a.b even though
     * the cell is quoted.
     */
    private String safeCsvString(String field) {
        String str = StringUtils.safeReplaceAll(field, "\"", "\"\"");
        str = StringUtils.safeReplaceAll(str, ",", ".");
        return str;
    }

    @Override
    public String getDefaultFileNameExtension() {
        return CSV_EXT;
    }

    @Override
    public String getDataTitle() {
        return dataTitle;
    }
}
