package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.Formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface TextFieldConverter<TI, TO> extends Formatter<TI> {
    /**
     * Optional minus sign, optional spaces, then digits. find() takes the first match anywhere, so
     * "abc-12x" gives -12, "- 5" gives -5, and "1.9" gives 1.
     */
    static final Pattern INTEGER_PATTERN = Pattern.compile("(-?)\\s*(\\d+)");

    /**
     * A fraction needs digits before the dot. So ".5" matches only "5" and gives 5.0, and "1e5"
     * gives 1.0.
     */
    static final Pattern DOUBLE_PATTERN = Pattern.compile("(-?)\\s*(\\d+(?:\\.\\d+)?)");

    TextFieldConverter<String, String> PASS_THRU_CONVERTER
        = new TextFieldConverter.AbstractTextFieldConverter<String, String>() {
        public String fromString(String s) throws IllegalArgumentException {
            return (s == null) ? "" : s;
        }

        public String format(String o) {
            return (o == null) ? "" : o;
        }
    };

    static final TextFieldConverter<Integer, Integer> INTEGER_CONVERTER
        = new TextFieldConverter.AbstractToIntegerTextFieldConverter<Integer>() {
        /**
         * This interface representation is not localized.
         */
        public String format(Integer o) {
            // A null value is shown as "0", the same value that fromString returns for null input.
            return (o == null) ? "0" : String.valueOf(o);
        }
    };

    static final TextFieldConverter<Double, Double> DOUBLE_CONVERTER
        = new TextFieldConverter.AbstractToDoubleTextFieldConverter<Double>() {
        /**
         * This interface representation is not localized.
         */
        public String format(Double o) {
            // A null value is shown as "0.0", the same value that fromString returns for null
            // input.
            return (o == null) ? "0.0" : String.valueOf(o);
        }
    };

    /**
     * TRUNCATING_STRING_CONVERTER is a pass-through converter that truncates
     * input strings to a max length.
     */
    static class TRUNCATING_STRING_CONVERTER
        extends TextFieldConverter.AbstractTextFieldConverter<String, String> {
        private final int maxLength;

        /**
         * maxLength must be 0 or more. With 0, every non-null input becomes "". A negative value
         * makes substring throw.
         */
        private TRUNCATING_STRING_CONVERTER(int maxLength) {
            this.maxLength = maxLength;
        }

        public String fromString(String s) throws IllegalArgumentException {
            if (s == null) {
                return "";
            } else if (s.length() > maxLength) {
                return s.substring(0, maxLength);
            } else {
                return s;
            }
        }


        /**
         * This interface representation is identical to the logical representation.
         */
        public String format(String o) {
            // Returns its input as is, so null stays null here, unlike PASS_THRU_CONVERTER.
            return o;
        }

        /**
         * Returns a new instance of this class with the given max length.
         * @param maxLength a max length for the converted String
         * @return a text field converter
         */
        public static TextFieldConverter<String,String>  of(int maxLength) {
            return new TRUNCATING_STRING_CONVERTER(maxLength);
        }
    }


    /**
     * Convert from a String without attentiveness to context or rithmetic.
     *
     * @param textUIValue an string from an editable text GUI
     * @return a concrete value represented by the string
     * @throws IllegalArgumentException for improper token
     */
    public TO fromString(String textUIValue)
        throws IllegalArgumentException;

    /**
     * Encodes equality test between the two string in their logical representation,
     * not their physical character sequence.
     * <p>
     * Implementor Note: If the logical value represented by the string is
     * a rithmetic value whose string representation could be considered
     * an equivalent value, then implement in those cases so that
     * such equivalence is considered true.
     * <p>
     */
    public boolean isEqual(String textUIValue1,
                           String textUIValue2);


    public static abstract class AbstractTextFieldConverter<TI, TO>
        implements TextFieldConverter<TI, TO> {

        public boolean isEqual(String s1, String s2) {
            // Text that is identical counts as equal without parsing. Otherwise the parsed values
            // are compared, so for the integer converter "007" equals "7", and "abc" equals "0"
            // because both parse to 0. Any exception from fromString propagates out of this
            // method.
            return (StringUtils.isEqual(s1, s2) ||
                ObjectUtil.isEqual(fromString(s1), fromString(s2)));
        }
    }

    public static abstract class AbstractToIntegerTextFieldConverter<T>
        extends AbstractTextFieldConverter<T, Integer> {

        public Integer fromString(String textFieldValue)
            throws IllegalArgumentException {
            if (textFieldValue == null) {
                return 0;
            }

            Matcher m = INTEGER_PATTERN.matcher(textFieldValue);
            // Input with no digits gives 0 rather than an exception.
            if (m.find()) {
                try {
                    // Digit runs beyond int range, such as "99999999999", fail to parse and give
                    // 0. They are not clamped.
                    Integer intVal = Integer.valueOf(m.group(2));
                    return
                        (StringUtils.isEmpty(m.group(1)))
                            ? intVal
                            : -intVal;
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            return 0;
        }
    }

    public static abstract class AbstractToDoubleTextFieldConverter<T>
        extends AbstractTextFieldConverter<T, Double> {

        public Double fromString(String textUIValue)
            throws IllegalArgumentException {
            if (textUIValue == null) {
                return 0d;
            }

            Matcher m = DOUBLE_PATTERN.matcher(textUIValue);
            if (m.find()) {
                try {
                    // Very long digit runs parse to Infinity rather than failing.
                    Double doubleVal = Double.valueOf(m.group(2));
                    return
                        (StringUtils.isEmpty(m.group(1)))
                            ? doubleVal
                            : -doubleVal;
                } catch (NumberFormatException e) {
                    return 0d;
                }
            }

            return 0d;
        }
    }
}
