package com.quatetix.mscope.common.media;

import au.com.bytecode.opencsv.CSVReader;

import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.common.util.csv.CSVFile;
import com.quatetix.mscope.common.util.csv.CSVRow;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Static helpers for strings. Methods return blank or null input unchanged unless stated
 * otherwise, so callers must handle null coming back.
 */
public final class StringUtils {
    private static final Logger LOGGER = Logger.getLogger(StringUtils.class);
    /**
     * US symbols give '.' as the decimal separator and ',' for grouping whatever the JVM locale
     * is. formatDouble relies on this when it swaps commas and dots.
     */
    private static final DecimalFormatSymbols decimalFormatSymbolsUS = new DecimalFormatSymbols(Locale.US);

    public static final String DOUBLE_QUOTE = "\"";
    public static final String COMMA = ",";
    public static final String NEWLINE = "\n";
    public static final String EMPTY_STRING = "";

    /**
     * Constructor for StringUtils. This will be a utility class so the constructor should always be private.
     *
     */
    private StringUtils() {
    }

    /**
     * Take a regex reference and do a safe replaceAll
     * @param str
     * @param replace
     * @param replacement
     * @return
     */
    public static String safeReplaceAll(String str, String replace, String replacement)
    {
        if (!isEmpty(str)){
            // replace is a regular expression, and '$' and '\' in replacement have special
            // meaning. Blank input is not processed.
            return str.replaceAll(replace, replacement);
        }

        return str;

    }

    /**
     * Removes div tags, turns remaining div elements into paragraphs and replaces non-breaking spaces
     * @param str rich text to clean
     * @return cleaned text, or the input if null or blank
     */
    public static String safeRichText(String str)
    {
        if (!isEmpty(str)){
            // Bare "<div>" and "</div>" are removed first, so the later "<div" rename only reaches
            // tags that carry attributes.
            return str.replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replace("<div", "<p")
                    .replace("div>", "p>")
                    .replaceAll("&nbsp;", " ");
        }

        return str;

    }


    public static String getString(String str, String defaultStr)
    {
        return isEmpty(str) ? defaultStr : str;
    }

    public static String getString(Integer str, String defaultStr)
    {
        return (str == null) ? defaultStr : str.toString();
    }

    public static String cleanSpecialChars(String value)
    {
        if(!isEmpty(value))
        {
            // Line breaks are removed, not replaced by spaces, so "a\nb" becomes "ab".
            value = value.replace("\r", "");
            value = value.replace("\n", "");
            value = trim(value);
        }
        return value;
    }

    /**
     * This will properly change newline characters to <br/> tags
     * @param input String to convert
     */
    public static String nlToBr(String input)
    {
        // "\r\n" becomes a single <br/>, and "\r\f" does too. A lone "\r" is left as it is.
        return input.replaceAll("(\\n|\\r[\\n\\f])", "<br/>");
    }

    /**
     * Returns true if the passed string is null or blank
     * @param stringToCheck
     * @return boolean true if the string is null or blank
     */
    public static boolean isEmpty(String stringToCheck)
    {
        if (stringToCheck == null) {
            return true;
        }
        // trim() strips every character up to U+0020, so strings of control characters count as
        // blank too.
        if (stringToCheck.trim().length() == 0) {
            return true;
        }
        return false;

    }

    /**
     * handles null values for checking equality
     * @param s1
     * @param s2
     * @return
     */
    public static boolean isEqual(String s1, String s2) {
        if (s1 != null) {
            return (s1.equals(s2));
        } else {
            return (s2 == null);
        }
    }

    /**
     * handles null values for checking equality
     * @param s1
     * @param s2
     * @return
     */
    public static boolean isEqualIgnoreCase(String s1, String s2) {
        if (s1 != null) {
            return (s1.equalsIgnoreCase(s2));
        } else {
            return (s2 == null);
        }
    }

    /**
     * handles null or blank values for checking equality
     * @param s1
     * @param s2
     * @return
     */
    public static boolean isEqualN(String s1, String s2) {
        // Null and blank count as equal. Non-blank values are compared exactly and without
        // trimming, so " a" differs from "a".
        if (isEmpty(s1) && isEmpty(s2)) {
            return true;
        } else if (isEmpty(s1) || isEmpty(s2)) {
            return false;
        }
        return (s1.equals(s2));
    }


    public static String asString(Integer[] ids) {
        boolean first = true;
        StringBuilder builder = new StringBuilder();

        for (Integer integer : ids) {
            if (!first) {
                builder.append(COMMA);
            } else {
                first = false;
            }

            // Null elements print as "null".
            builder.append(integer);
        }

        return builder.toString();
    }

    public static String asString(List ids) {
        StringBuilder builder = new StringBuilder();

        // Elements must be non-null, because each one is converted with toString().
        for (Object obj : ids) {
            if (builder.length() != 0) {
                builder.append(COMMA);
            }

            builder.append(obj.toString());
        }

        return builder.toString();
    }


    /**
     * Trims a string.  If the string is null or blank the string is returned
     * @param text
     * @return Trimmed string or the original value if null or blank
     */
    public static String trim(String text)
    {
        if ( !isEmpty( text ) ){
            return text.trim();
        }
        else{
            // Whitespace-only input is returned untouched, so "  " stays "  ".
            return text;
        }

    }
    /**
     * Returns true if the passed string is null or blank
     * @param stringToCheck
     * @return boolean true if the string is null or blank
     */
    public static boolean isEmpty(String stringToCheck, boolean trimValue)
    {
        // The result is the same for either flag, because the one-argument isEmpty already trims.
        if(trimValue && (stringToCheck!=null))
        {
            return isEmpty(stringToCheck.trim());
        }
        else
        {
            return isEmpty(stringToCheck);
        }

    }

    /**
     * Returns a string that represents the passed number of bytes
     * using K, M or G suffixes for larger values
     * @param number
     * @return the Human readable String version of the passed number
     */
    public static String memorySizeString(final long number) {

        String returnValue;

        // Thresholds are decimal multiples of binary units. Example for the G branch:
        // 1,048,576,000 bytes is 1000 MiB, and 1000 / 102.4 + 1 = 10.77, truncated to 10, printed
        // as "1.0G".
        if (number >= 1024l * 1024l * 1000l) {
            returnValue = (int)(number / 1024l / 1024l / 102.4f + 1) / 10.0f + "G";
        } else if (number >= 1024l * 10l * 1000l) {
            // Rounds whole KiB up to whole MiB with no decimal. Example: 10,240,000 bytes is 10000
            // KiB, and (10000 + 1023) / 1024 = 10, giving "10M".
            returnValue = (number / 1024l + 1023l) / 1024l + "M";
        } else if (number >= 1024l * 1000l) {
            returnValue = (int)(number / 1024l / 102.4f + 1) / 10.0f + "M";
        } else if (number > 1024l * 10l) {
            // Rounds up to whole KiB. Example: 10241 bytes gives "11K".
            returnValue = (number + 1023l) / 1024l + "K";
        } else if (number > 1024l) {
            // One decimal place. Example: 1100 / 102.4 + 1 = 11.74, truncated to 11, giving
            // "1.1K".
            returnValue = (int)(number/ 102.4f + 1) / 10.0f + "K";
        } else {
            // Values of 1024 or less, including negatives, print as plain digits with no suffix.
            returnValue = Long.toString(number);
        }

        return((returnValue));
    }

    /**
     * Method converts strings in K M or G format to bytes (longs).
     * @param stringToConvert the string to convert (if empty 0 returned)
     * @return the long number of bytes (0 if error in converting)
     */
    public static long sizeStringToLong(final String stringToConvert) {

        long returnValue;

        if (isEmpty(stringToConvert)) {
            return 0;
        }

        try {
            int len = stringToConvert.length();

            // The suffix is case-insensitive. The digits in front must parse as an int, but the
            // multiply is done in long, so "2g" yields 2147483648. A value with no suffix must
            // also fit an int, otherwise the result is 0. Decimals such as "1.5k" and whitespace
            // around the value give 0 as well.
            switch (Character.toLowerCase(stringToConvert.charAt(len - 1))) {
                case 'k':
                    returnValue = Integer.parseInt(stringToConvert.substring(0, len - 1)) * 1024L;
                    break;
                case 'm':
                    returnValue =  Integer.parseInt(stringToConvert.substring(0, len - 1))  * 1024L * 1024L;
                    break;
                case 'g':
                    returnValue =  Integer.parseInt(stringToConvert.substring(0, len - 1)) * 1024L * 1024L * 1024L;
                    break;

                default:
                    returnValue = Integer.parseInt(stringToConvert);
            }
        } catch (NumberFormatException nfe) {
            returnValue = 0;
        }

        return(returnValue);
    }

    /**
     * @param stringToConvert - the string to convert
     * @return returnValue - the parsed double, 0.0 if empty or not a number
     */
    public static double parseDoubleString(final String stringToConvert) {
        return parseDoubleString(stringToConvert, 0.0);
    }

    public static String formatDouble(String value, final String pattern) {
        if (isEmpty(value)) {
            return "";
        }

        // is this a number? return this number. without any change
        boolean isNumber = NumberUtil.toLong(value, null) != null;
        if (isNumber) {
            return value;
        }

        final Double dValue = NumberUtil.toDouble(value, null, pattern);
        if (dValue == null) {
            return value;
        }

        // Any ',' in the pattern is treated as a decimal comma, not grouping. Example: pattern
        // "0,00" with 3.14159 is formatted with "0.00" to "3.14" and returned as "3,14".
        final boolean commaPattern = pattern.contains(",");
        final String _pattern = commaPattern ? pattern.replaceAll(",", ".") : pattern;
        final DecimalFormat formatter = new DecimalFormat(_pattern, decimalFormatSymbolsUS);

        String formatted = formatter.format(dValue);
        if (commaPattern) {
            formatted = formatted.replaceAll("\\.", ",");
        }
        return formatted;
    }

    /**
     * Parses a double, ignoring anything from the last '?' on
     * @param stringToConvert - the string to convert
     * @param defaultValue - value returned if empty or not a number
     * @return returnValue - the parsed double
     */
    public static double parseDoubleString(final String stringToConvert, final double defaultValue) {

        if (isEmpty(stringToConvert)) {
            return defaultValue;
        }

        double returnValue;
        try {
            // Text from the last '?' onward is dropped, so "12.5?x=1" parses as 12.5.
            returnValue = Double.parseDouble((stringToConvert.lastIndexOf('?') >= 0 ?
                    stringToConvert.substring(0, stringToConvert.lastIndexOf('?')) : stringToConvert));
        } catch (NumberFormatException nfe) {
            returnValue = defaultValue;
        }

        return(returnValue);
    }

    /**
     * Method to convert properties into a URL encoded string representation.
     *
     * @param props param with <code>key=value</code> and <code>key1=value1</code> properties.
     * @return URL encoded <code>key=value</code> pairs joined with '&amp;'
     */
    public static String toEncodedString(final Properties props)
    {
        Map<String, String> tempHash = new HashMap<String, String>();
        Enumeration e = props.keys();
        String value;

        while(e.hasMoreElements())
        {
            // Keys and values must be Strings or the casts throw. Only keys set directly are
            // copied; defaults of the Properties are not.
            String key = (String) e.nextElement();
            value = (String)props.get(key);
            tempHash.put(key, value);
        }

        return(toEncodedString(tempHash));

    }

    /**
     * Method to convert a map into a URL encoded string representation.
     *
     * @param hash map with <code>key=value</code> and <code>key1=value1</code> entries.
     * @return URL encoded <code>key=value</code> pairs joined with '&amp;', empty if the map is null or empty
     */
    public static String toEncodedString(final Map<String,String> hash)
    {
        if(hash == null || hash.isEmpty()){
            return("");
        }

        StringBuilder buffer = new StringBuilder();

        String tempName;
        String tempValue;
        Iterator<String> names = hash.keySet().iterator();

        while(names.hasNext())
        {
            tempName = names.next();
            tempValue = hash.get(tempName);

            try
            {
                try
                {
                    // Names and values must be non-null. Pairs come out in the map's iteration
                    // order.
                    buffer.append(URLEncoder.encode(tempName, "UTF-8")).append("=").
                            append(URLEncoder.encode(tempValue, "UTF-8"));
                }
                catch(final NoSuchMethodError exception)
                {
                    // The one-argument encode uses the platform default encoding, not UTF-8.
                    buffer.append(URLEncoder.encode(tempName)).append("=").append(URLEncoder.encode(tempValue));
                }
            }
            catch (final UnsupportedEncodingException exception)
            {
                LOGGER.error(exception.toString(),exception);
            }

            // '&' goes only between pairs, never at the end.
            if (names.hasNext())
            {
                buffer.append("&");
            }
        }

        return(buffer.toString());
    }

    /**
     * Method to double every backslash in the string
     *
     * @param in string with possible backslashes
     * @return escaped string
     */
    public static String escapeStringForSQL(final String in){

        final StringBuilder out = new StringBuilder(in.length() * 2);

        // Iterate through and build the fixed string
        for(int i=0; i < in.length(); i++){

            char c = in.charAt(i);

            // Only backslashes are doubled. Quotes and all other characters pass through
            // unchanged, and the capacity of twice the length covers input that is all
            // backslashes.
            if(c == '\\'){
                out.append("\\\\");
            }
            else{
                out.append(c);
            }
        }

        //Return the Escaped String
        return out.toString();
    }

    /**
     * Converts an array of objects to a string with the supplied separator
     * between each element
     * @param values
     * @return String
     */
    public static String toStringSeparator(final Object[] values, final String separator){
        if(values == null)
        {
            return "";
        }

        final StringBuilder result = new StringBuilder();
        for(int i=0; i < values.length; i++)
        {
            // Null elements print as "null". A null array gives "", but a null separator is
            // appended as "null".
            result.append(values[i]);

            if( i < values.length -1 )
            {
                result.append(separator);
            }
        }

        return result.toString();

    }

    /**
     * Parses a CSV byte array into a key-value map file structure
     * @param data CSV data
     * @param delimiter CSV delimiter
     * @return CSV file contents
     * @throws IOException
     */
    public static CSVFile parseCSV(byte[] data, String delimiter) throws IOException
    {
        return parseCSV(data, delimiter, null);
    }

    /**
     * Parses a CSV byte array into a key-value map file structure
     * @param data CSV data
     * @param delimiter CSV delimiter
     * @param pkColumnName Column name of the key column
     * @return CSV file contents
     * @throws IOException
     */
    public static CSVFile parseCSV(byte[] data, String delimiter, String pkColumnName) throws IOException
    {
        // The first row must be the header, so data with no rows at all fails. The first character
        // of the delimiter is the only one used, and bytes are decoded with the platform default
        // charset.
        CSVRow csvRow;
        List<String> columnNames;
        Map<String, String> lineItems;
        String[] csvLineItems;
        Map<String,CSVRow> outputData = new HashMap<String,CSVRow>();
        boolean wrongColumnCount;

        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        CSVReader csvReader = new CSVReader(reader, delimiter.charAt(0), '"');
        List<String[]> rows = csvReader.readAll();

        // First row is a column name
        columnNames = Arrays.asList(rows.get(0));
        // Initialize the default PK column name
        int pkIndex = 0;
        // An unknown or null key column name quietly falls back to column 0.
        if(pkColumnName != null && columnNames.contains(pkColumnName)) {
            // If a PK column name is provided use it as the PK
            pkIndex = columnNames.indexOf(pkColumnName);
        }

        // Convert each row into a row object
        for(int i=1; i<rows.size(); i++)
        {
            lineItems = new HashMap<String, String>();
            csvLineItems = rows.get(i);
            // A row whose field count differs from the header keeps an empty item map and is
            // flagged, but it is still stored under its key field.
            wrongColumnCount = csvLineItems.length != columnNames.size();
            if(!wrongColumnCount) {
                // Only populate line items if the data columns match the header count
                for(int j=0; j<csvLineItems.length; j++)
                    lineItems.put(columnNames.get(j), csvLineItems[j]);
            }
            // PK is position 0 UNLESS a custom pkColumnName is provided
            csvRow = new CSVRow(i, lineItems, wrongColumnCount);
            // Rows are keyed by their key column value, so a later row with the same key replaces
            // an earlier one. Row numbers start at 1 because row 0 is the header.
            outputData.put(pkIndex < csvLineItems.length ? csvLineItems[pkIndex] : "", csvRow);
        }


        return new CSVFile(columnNames, outputData);
    }

    /**
     * Method to convert integer to superscript character
     *
     * @param value integer to convert to superscripted character
     * @return unicode representation of integer superscripted
     */
    public static String getSuperscriptInteger(int value) {
        switch (value) {
            case 0: return "\u2070";
            case 1: return "\u00B9";
            case 2: return "\u00B2";
            case 3: return "\u00B3";
            case 4: return "\u2074";
            case 5: return "\u2075";
            case 6: return "\u2076";
            case 7: return "\u2077";
            case 8: return "\u2078";
            case 9: return "\u2079";
            default:
                // value must be non-negative. Digits are built recursively, so 42 becomes
                // superscript 4 followed by superscript 2.
                return getSuperscriptInteger(value / 10) + getSuperscriptInteger(value % 10);
        }
    }

    /**
     * Method to convert the exponent part of a unit to a superscripted exponent
     *
     * @param exponent - integer value for exponent
     * @return string representation of exponent superscripted
     */
    public static String getSuperscriptExponent(int exponent) {
        StringBuilder sb = new StringBuilder();
        // Both 0 and 1 give an empty string, so x to the power 1 shows as plain x.
        if (exponent == 0 || exponent == 1) {
            // prevents exponents of zero from showing as a zero power
            return "";
        }

        // Example: -12 becomes a superscript minus followed by superscript 1 and 2.
        if (exponent < 0) {
            sb.append("\u207B"); // put the negative sign
        }
        sb.append(getSuperscriptInteger(Math.abs(exponent)));
        return sb.toString();
    }

    /**
     * Returns the toString of the given object and does a null check
     * @param object
     * @return toString or 'null' if the object is null
     */
    public static String toString(Object object){
        return object != null ? object.toString() : "null";
    }

    public static String escapeStringToFileName( String sourceFileName )
    {
        final StringBuilder out = new StringBuilder( sourceFileName.length() );
        for( int i = 0; i < sourceFileName.length(); i++ )
        {
            char c = sourceFileName.charAt( i );

            // Space, '/', '\', ',' and ';' become '_', and everything else is lowercased. "My
            // File.PNG" becomes "my_file.png", and "a b" and "a_b" map to the same name.
            switch( c )
            {
                case ' ':
                    out.append( "_" );
                    break;
                case '/':
                    out.append( "_" );
                    break;
                case '\\':
                    out.append( "_" );
                    break;
                case ',':
                    out.append( "_" );
                    break;
                case ';':
                    out.append( "_" );
                    break;
                default:
                    out.append( Character.toLowerCase( c ) );
                    break;
            }
        }

        // Return the Escaped String
        return out.toString();
    }


    public static String fakeText( int size )
    {
        return fillText( size, '0' );
    }

    public static String fillText( int size, char fillChar )
    {
        // A negative size throws NegativeArraySizeException.
        char[] text = new char[size];
        Arrays.fill( text, fillChar );

        return new String( text );
    }

    /**
     * this method capitalizes the first first character of a string
     * @param stringToFormat
     * @return the string provided with the first character capitalized
     */
    public static String capitalizeFirstCharacter( String stringToFormat )
    {
        if( isEmpty( stringToFormat ) )
        {
            return stringToFormat;
        }

        // Uses the default-locale uppercase, and blank input is returned unchanged.
        return stringToFormat.substring( 0, 1 ).toUpperCase() + stringToFormat.substring( 1 , stringToFormat.length() );
    }

    public static String padText( String value, final int maxLength , final char padder )
    {
        // Null or blank input is padded from an empty string, so the result is padder repeated
        // maxLength times.
        if ( isEmpty( value ) )
        {
            value = "";
        }

        if ( value.length() > maxLength )
        {
            throw new IllegalArgumentException( "Try to pad on a value too big: [Value=" + value + "] [PadLength=" + maxLength + "]" );
        }

        final StringBuilder str = new StringBuilder( value );
        final int add = maxLength - value.length();
        final char[] ch = new char[add];
        Arrays.fill( ch, padder );

        // Pads on the left. Example: "7" with length 3 and '0' gives "007".
        str.insert( 0, ch );

        return str.toString();
    }

    public static String padDecimal( String value, String decimalFormat ) throws NumberFormatException
    {
        // The decimal comma is restored in the output only when the input value contains a comma.
        // The pattern always has ',' turned into '.', and this formatter uses the JVM default
        // locale symbols, unlike formatDouble.
        boolean commaFound = value.contains( "," );
        decimalFormat = decimalFormat.replaceAll( ",","." );

        DecimalFormat formatter = new DecimalFormat( decimalFormat );

        Double doubleValue = NumberUtil.toDouble( value, null, decimalFormat );
        if ( doubleValue == null )
        {
            // Unlike formatDouble, an unparseable value throws rather than being returned as is.
            throw new NumberFormatException( "Value: " + value + " is not a number and cannot be parsed." );
        }

        String formattedValue = formatter.format( doubleValue );

        if ( commaFound )
        {
            formattedValue = formattedValue.replaceAll( "\\.",",");
        }

        return formattedValue;
    }

    public static String stripHtml(String htmlText) {
        if (htmlText == null) {
            return null;
        }
        // Lists and the exact lowercase "<br>" are turned into line breaks before the final strip,
        // which removes every remaining tag, including "<br/>", without adding a newline.
        return safeReplaceAll(htmlText, "<br>", "\n")
                // convert <ul><li> to bullets
                .replaceAll("<li>", "\n- ")
                .replaceAll("</li>", "\n")
                .replaceAll("</ul>", "\n")
                .replaceAll("</ol>", "\n")
                // remove all other HTML tags
                .replaceAll("\\<[^>]*>","");
    }

    /**
     * null safe method to cut a string down to a maximum length
     * @param value String for truncating
     * @param maxSize maximum number of characters to keep
     * @return String or null if value is null
     */
    public static String truncateString(String value, int maxSize) {
        if (value == null) {
            return null;
        }
        // A negative maxSize throws StringIndexOutOfBoundsException.
        return value.substring(0, Math.min(value.length(), maxSize));
    }
}
