package com.quatetix.mscope.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Java version split into major, minor and update numbers.
 * 
 */
public class JavaVersion {

	
	public static final JavaVersion UNKNOWN_JAVA_VERSION = new JavaVersion(0, 0, 0);
	
	/**
	 * For example "1.8.0_151" gives groups 1, 8, 0, 151, and "11.0.2" gives groups 11, 0, 2, null.
	 * A version with no dot, such as "17", fails this pattern.
	 */
	public static final Pattern JAVA_VERSION_PATTERN = 
			Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:_u?(\\d+))?(-.*)?"); //$NON-NLS-1$

	private final int majorVersionNumber;
	private final int minorVersionNumber;
	private final int updateNumber;
	
	private JavaVersion(final int major, final int minor, final int update) {
		this.majorVersionNumber = major;
		this.minorVersionNumber = minor;
		this.updateNumber = update;
	}
	
	/**
	 * @return the majorVersionNumber
	 */
	public int getMajorVersionNumber() {
		return majorVersionNumber;
	}

	/**
	 * @return the minorVersionNumber
	 */
	public int getMinorVersionNumber() {
		return minorVersionNumber;
	}

	/**
	 * @return the updateNumber
	 */
	public int getUpdateNumber() {
		return updateNumber;
	}

	/**
	 * Read the java version, returning the JavaVersion it represents. 
	 * This will return {@link #UNKNOWN_JAVA_VERSION} if it cannot read it properly.
	 * 
	 * @param versionString the java.version system property
	 * @return the corresponding java version
	 */
	public static JavaVersion readJavaVersion(final String versionString) {
		// A null version string throws here. Digit runs too large for an int throw
		// NumberFormatException instead of giving the unknown version.
		final Matcher m = JAVA_VERSION_PATTERN.matcher(versionString);
		if (m.matches()) {
			int majorVersionNumber = 0;
			int minorVersionNumber = 0;
			int updateNumber = 0;
			int matcherMajorPosition = 2;
			int matcherMinorPosition = 3;
			int matcherUpdatePosition = 4;
			// Versions not starting with "1." carry the major number in the first group
			if (Integer.parseInt(m.group(1)) != 1) {
				matcherMajorPosition = 1;
				matcherMinorPosition = 2;
				matcherUpdatePosition = 3;
			}
			majorVersionNumber = Integer.parseInt(m.group(matcherMajorPosition));
			if (m.group(matcherMinorPosition) != null) {
				minorVersionNumber = Integer.parseInt(m.group(matcherMinorPosition));
			}
			if (m.group(matcherUpdatePosition) != null) {
				updateNumber = Integer.parseInt(m.group(matcherUpdatePosition));
			}
			return new JavaVersion(majorVersionNumber, minorVersionNumber, updateNumber);
		}
		// A bare number such as "17" gives major 17 with minor and update 0.
		if (versionString.matches("[0-9]+")) {
			return new JavaVersion(Integer.parseInt(versionString), 0, 0);
		}
		return JavaVersion.UNKNOWN_JAVA_VERSION;
	}

}
