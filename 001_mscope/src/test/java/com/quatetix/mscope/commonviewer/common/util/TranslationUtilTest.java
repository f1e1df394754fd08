/*
 * Points TranslationUtil at TranslationUtilTestBundle and checks argument filling, a message
 * without arguments, and the answers for a missing key.
 */
package com.quatetix.mscope.commonviewer.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TranslationUtilTest {

    @Before
    public void setUp() {
        // The setup is static, so it is repeated before every test.
        TranslationUtil.setupTranslation("", TranslationUtilTestBundle.class.getName());
    }

    @After
    public void tearDown() {
        // echoKeyIfMissing is static; resetting it keeps the last test's setting from reaching the
        // other tests.
        TranslationUtil.echoKeyIfMissing = false;
    }

    @Test
    public void argumentsAreFilledIn() {
        assertEquals("Hello Ann, 3 files", TranslationUtil.getMessage("greeting", "Ann", 3));
    }

    @Test
    public void messageWithoutArgumentsStaysAsWritten() {
        assertEquals("Don't stop", TranslationUtil.getMessage("plain"));
    }

    @Test
    public void missingKeyGivesEmptyTextOrTheEchoedKeyOrTheDefault() {
        assertEquals("", TranslationUtil.getMessage("nokey"));
        assertEquals("fallback", TranslationUtil.getMessageWithDefault("nokey", "fallback"));
        TranslationUtil.echoKeyIfMissing = true;
        // With echoing on, the missing key is followed by " -- " and then the arguments, separated
        // by ", ".
        assertEquals("nokey -- 1, 2", TranslationUtil.getMessage("nokey", 1, 2));
    }
}
