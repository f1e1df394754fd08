package com.quatetix.mscope.viewer.localconfig;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary folder as the user's home under macOS, for a test of the local configuration, which
 * knows Windows and macOS data folders only. Both system properties are restored afterwards.
 */
public class TemporaryMacHome extends TemporaryFolder {

    private String osName;
    private String userHome;

    @Override
    protected void before() throws Throwable {
        super.before();
        osName = System.getProperty("os.name");
        userHome = System.getProperty("user.home");
        System.setProperty("os.name", "mac");
        System.setProperty("user.home", getRoot().getPath());
    }

    @Override
    protected void after() {
        System.setProperty("os.name", osName);
        System.setProperty("user.home", userHome);
        super.after();
    }
}
