/*
 * Regular expressions for the INI text format, used by the INI reader and writer. They recognise
 * comment lines, section headers and name = value lines, check names and paths before writing, and
 * flatten line breaks.
 */
package com.quatetix.mscope.common.marshalling.metadata.ini;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniHelper {

	//
	//  INTERFACE CONSTANTS
	//
    public final static String [] COMMENT_LEAD_INS = {
    	"#",
    	";"
    };
    /**
     * Built in the static initializer by placing every entry of COMMENT_LEAD_INS inside one
     * character class, so only single-character lead-ins work. A line whose first character is one
     * of them counts as a comment.
     */
    public final static String COMMENT_LINE_FORMAT;
    public final static String SECTION_HEADER_FORMAT = "\\w+";
    /**
     * Group 1 captures the section name, and spaces are allowed inside the brackets. Because
     * matches() is used, nothing may follow the closing bracket.
     */
    public final static String SECTION_HEADER_LINE_FORMAT = "^\\[\\s*(\\w+)\\s*\\]";
    public final static String NAME_FORMAT = "[^=]+";
    public final static String VALUE_FORMAT = ".*";
    /**
     * Group 1 takes everything up to the first equals sign, including trailing spaces, and group 2
     * takes the rest of the line. For example, "  key  = a=b" gives "key  " and "a=b", which the
     * reader trims.
     */
    public final static String NAME_VALUE_LINE_FORMAT = "^\\s*([^=]+)\\s*=\\s*(.*)";
    public final static Pattern COMMENT_LINE_PATTERN;
    public final static Pattern SECTION_HEADER_PATTERN;
    public final static Pattern SECTION_HEADER_LINE_PATTERN;
    public final static Pattern NAME_PATTERN;
    public final static Pattern VALUE_PATTERN;
    public final static Pattern NAME_VALUE_LINE_PATTERN;
	
    
    //
    //  NON-INTERFACE CONSTANTS
    //
    private final static Pattern NEW_LINE_PATTERN;
    
    
    //
    //  STATIC INITIALIZER
    //
    static {
    	StringBuffer buf = new StringBuffer();
    	for (String commentLeadIn : COMMENT_LEAD_INS) {
    		buf.append(commentLeadIn);
    	}
    	
    	COMMENT_LINE_FORMAT = "^[" + buf.toString() + "]\\s*.*$";
    	COMMENT_LINE_PATTERN = Pattern.compile(COMMENT_LINE_FORMAT);
    	SECTION_HEADER_PATTERN = Pattern.compile(SECTION_HEADER_FORMAT);
    	SECTION_HEADER_LINE_PATTERN = Pattern.compile(SECTION_HEADER_LINE_FORMAT);
    	NAME_PATTERN = Pattern.compile(NAME_FORMAT);
    	VALUE_PATTERN = Pattern.compile(VALUE_FORMAT);
    	NAME_VALUE_LINE_PATTERN = Pattern.compile(NAME_VALUE_LINE_FORMAT);
    	NEW_LINE_PATTERN = Pattern.compile("(\r\n|\n|\r)");
    }
    
    
    //
    //  HELPER METHODS
    //
    public static boolean isCommentLine(String input) {
		Matcher matcher = COMMENT_LINE_PATTERN.matcher(input);
		return matcher.matches();
	}
	
	public static boolean isSectionHeader(String input) {
		Matcher matcher = SECTION_HEADER_PATTERN.matcher(input);
		return matcher.matches();
	}
	
	public static boolean isSectionHeaderLine(String input) {
		Matcher matcher = SECTION_HEADER_LINE_PATTERN.matcher(input);
		return matcher.matches();
	}
	
	public static boolean isName(String input) {
		Matcher matcher = NAME_PATTERN.matcher(input);
		return matcher.matches();
	}

	public static boolean isValue(String input) {
		Matcher matcher = VALUE_PATTERN.matcher(input);
		return matcher.matches();
	}
	
	public static boolean isNameValueLine(String input) {
		Matcher matcher = NAME_VALUE_LINE_PATTERN.matcher(input);
		return matcher.matches();
	}
	
	/**
	 * Replaces each CRLF, LF or CR with <br /> so a value stays on one line. For example, "a\r\nb"
	 * becomes "a<br />b".
	 */
	public static String sanitize(String in) {
		return NEW_LINE_PATTERN.matcher(in).replaceAll("<br />");
	}
}
