/*
 * Decides whether to prompt for an upgrade by comparing the running build's version string with a
 * latest-version parameter, using three parameter keys that subclasses name. A disable flag, set
 * either in the config or as a system property, stops the check. Otherwise the notification flag
 * must be "true". Then a development build, whose fourth version part is a parseable twelve-digit
 * timestamp, always triggers a prompt. Any other build is compared numerically on its first three
 * parts.
 */
package com.quatetix.mscope.common.standalone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class AbstractStatus {

    private static final Logger LOGGER = Logger.getLogger(AbstractStatus.class);
    private static final String PROP_MEDIA = "mediaExists";

    /**
     * Matches three numeric parts followed by exactly twelve digits in yyyyMMddHHmm form, such as
     * 1.2.3 plus a twelve-digit stamp.
     */
    private static final String VERSION_DEV_PATTERN = "^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d{12})$";
    /**
     * Accepts three parts or three parts plus any numeric fourth part. The fourth part is matched
     * but ignored in the comparison.
     */
    private static final String VERSION_PATTERN = "^(\\d+)\\.(\\d+)\\.(\\d+)(\\.(\\d+)|)$";

    private static final  SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
    
    private final ConfigParameters parameterParser;
    private final String artifactVersion;

    public AbstractStatus(ConfigParameters parameterParser, String artifactVersion) {
        this.parameterParser = parameterParser;
        this.artifactVersion = artifactVersion;
    }

    public boolean hasMedia() {
        // Only the exact lowercase text "true" counts as having media.
        return (Boolean.TRUE.toString().equals(parameterParser.getParameter(PROP_MEDIA)));
    }

    public boolean isUpgradeAvailable() {

        String propUpgradeDisable = getPropUpgradeDisable();

        // The config value is compared case-sensitively and the system property
        // case-insensitively. Either one being true disables the check.
        if (Boolean.TRUE.toString().equals(parameterParser.getParameter(propUpgradeDisable))
            || Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty(propUpgradeDisable))) {
            LOGGER.debug("Upgrade check disabled because system property override " + propUpgradeDisable + " is set to true.");
        } else {

            if (Boolean.TRUE.toString().equals(parameterParser.getParameter(getPropUpgradeNotification()))) {
                try {
                    LOGGER.debug("Upgrade notification check enable because property " + getPropUpgradeNotification() + " is set to true.");
                    // Both versions are parsed before the dev check. A malformed or null version
                    // string throws here, is caught below, and no notification is sent, even for a
                    // dev build.
                    long viewerVersion = getSignificantNumber(getBuildNumber());
                    long latestVersion = getSignificantNumber(parameterParser.getParameter(getPropLatestVersion()));

                    LOGGER.debug("Viewer's version: " + viewerVersion + ". Latest version available: " + latestVersion + ".");

                    // The dev check takes priority over the numeric comparison.
                    if (isViewerDevVersion()) {
                        LOGGER.debug("Sending notification to upgrade since the viewer is a development version.");
                        return true;
                    }

                    // For example, 1.10.2 becomes 000001000010000002 and 1.9.9 becomes
                    // 000001000009000009. Compared as longs, 1.9.9 is lower, which a plain string
                    // comparison would get wrong.
                    if (viewerVersion < latestVersion) {
                        LOGGER.debug("Official viewer's version is lower than the latest version, sending notification.");
                        return true;
                    }

                    LOGGER.debug("Official viewer's version is equal or greater than the latest version, no need to upgrade.");
                } catch (RuntimeException e) {
                    LOGGER.error("Invalid build number format detected. Notification not sent.");
                }
            } else {
                LOGGER.debug("Unable to ascertain if viewer need to be upgraded. Notification not sent.");

            }
        }
        return false;
    }

    protected abstract String getPropUpgradeNotification();

    protected abstract String getPropLatestVersion();

    protected abstract String getPropUpgradeDisable();

    private String getBuildNumber() {
        return artifactVersion;
    }

    private boolean isViewerDevVersion() {

        String versionNumber = getBuildNumber();

        Pattern r = Pattern.compile(VERSION_DEV_PATTERN);
        Matcher m = r.matcher(versionNumber);
        boolean isVersionOk = m.find();

        if (!isVersionOk) {
            return false;
        }

        // Group 4 is the twelve-digit stamp.
        String dateDevString = m.group(4);
        // SimpleDateFormat is lenient by default, so an out-of-range month or hour rolls over
        // instead of failing the dev check.
        return (tryParse(dateDevString) != null);
    }

    private long getSignificantNumber(String versionNumber) {

        Pattern r = Pattern.compile(VERSION_PATTERN);

        // Now create matcher object.
        Matcher m = r.matcher(versionNumber);
        boolean isVersionOk = m.find();
        if (isVersionOk) {
            // Each part is zero-padded to six digits. Ordering holds only while every part stays
            // below 1000000, and the resulting 18 digits fit in a long.
            return new Long(String.format("%06d%06d%06d", Long.valueOf(m.group(1)), Long.valueOf(m.group(2)), Long.valueOf(m.group(3))));
        } else {
            throw new RuntimeException("The viewer version number is missing or not well formatted.");
        }

    }

    private Date tryParse(String s) {
        try {
            LOGGER.debug("Checking if string contain a valid date: " + s);
            return df.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
