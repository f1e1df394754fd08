/*
 * Tests JavaProcess.exec by launching Chatter in a new JVM and checking that waiting returns its
 * exit code, 3, despite heavy output on both streams.
 */
package com.quatetix.mscope.common.process;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class JavaProcessTest {

    /** A launched class that writes more than a pipe holds still ends, and its exit code comes back. */
    @Test(timeout = 30000)
    public void waitingForAChattyClassReturnsItsExitCode() throws Exception {
        // The class path is the directory or jar holding the test classes, so the child JVM can
        // load Chatter.
        String classPath = new File(Chatter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        assertEquals(3, JavaProcess.exec(System.getProperty("java.home"), classPath, Chatter.class.getName(),
                new String[0], new String[0], true));
    }

    public static class Chatter {
        public static void main(String[] args) {
            // 20000 lines to each of stdout and stderr exceed a pipe's buffer, so the child only
            // ends if both streams are drained.
            for (int i = 0; i < 20000; i++) {
                System.out.println("line " + i + " of the launched class's output");
                System.err.println("line " + i + " of the launched class's errors");
            }
            System.exit(3);
        }
    }
}
