package com.quatetix.mscope.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OSTest {

    @Test
    public void osNameGivesTheFamily() {
        String saved = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Mac OS X");
            assertEquals(OS.MACOS, OS.getCurrentOS());
            System.setProperty("os.name", "Windows 10");
            assertEquals(OS.WINDOWS, OS.getCurrentOS());
            System.setProperty("os.name", "Linux");
            assertEquals(OS.UNIX, OS.getCurrentOS());
        } finally {
            System.setProperty("os.name", saved);
        }
    }
}
