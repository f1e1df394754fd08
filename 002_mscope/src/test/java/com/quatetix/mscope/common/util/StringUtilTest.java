package com.quatetix.mscope.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void headerLineSplitsAtTheFirstSeparatorIntoTrimmedParts() {
        assertArrayEquals(new String[] { "Content-Length", "1234" }, StringUtil.splitKeyValue("Content-Length: 1234", ':'));
        assertArrayEquals(new String[] { "Location", "http://host:80/x" }, StringUtil.splitKeyValue("Location: http://host:80/x", ':'));
        assertEquals(1, StringUtil.splitKeyValue("no separator", ':').length);
    }

    @Test
    public void emptyOrBadScanDateGivesNoLowerLimit() {
        assertEquals(0, StringUtil.parseDate("", "dd/MM/yyyy"));
        assertEquals(0, StringUtil.parseDate("not a date", "dd/MM/yyyy"));
        long time = StringUtil.parseDate("02/01/2020", "dd/MM/yyyy");
        assertEquals("02/01/2020", StringUtil.formatDate(time, "dd/MM/yyyy"));
    }

    @Test
    public void jsonEscapingKeepsLabelsInsideTheirQuotes() {
        assertEquals("a \\\"b\\\" \\\\ c\\n", StringUtil.escapeToJson("a \"b\" \\ c\n"));
    }
}
