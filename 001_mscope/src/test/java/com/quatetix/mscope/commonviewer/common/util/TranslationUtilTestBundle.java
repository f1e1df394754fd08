/*
 * Holds the two keys TranslationUtilTest reads: a pattern with the placeholders {0} and {1}, and
 * plain text containing an apostrophe.
 */
package com.quatetix.mscope.commonviewer.common.util;

import java.util.ListResourceBundle;

/** Messages for TranslationUtilTest. */
public class TranslationUtilTestBundle extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        return new Object[][] {
                { "greeting", "Hello {0}, {1} files" },
                { "plain", "Don't stop" },
        };
    }
}
