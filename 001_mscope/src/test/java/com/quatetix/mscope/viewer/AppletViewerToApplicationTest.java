package com.quatetix.mscope.viewer;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * No argument starts the local viewer, one starts it from a server's configuration; anything else
 * is refused before a window is built.
 */
public class AppletViewerToApplicationTest {

    @Test
    public void missingOrSurplusArgumentsAreRefused() {
        for (String[] args : new String[][] {null, {"a", "b"}}) {
            try {
                AppletViewerToApplication.validateArguments(args);
                fail("accepted " + (args == null ? "null" : args.length + " arguments"));
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
