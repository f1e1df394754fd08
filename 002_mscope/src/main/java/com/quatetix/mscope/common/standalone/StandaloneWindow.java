/*
 * JFrame base for standalone windows, with helpers that open a download URL in the system browser
 * and read the build number from version.properties.
 */
package com.quatetix.mscope.common.standalone;

import com.quatetix.mscope.common.media.ResourceLoader;

import java.awt.Desktop;
import java.net.URI;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class StandaloneWindow extends JFrame {
    
    private static final Logger LOGGER = Logger.getLogger(StandaloneWindow.class);

    
    private static final String VERSION_PROPERTIES = "version.properties";
    private static final String BUILD_NUMBER = "build.number";
    
    protected void showBrowser(int choice, String downloadUrl) {
        // Only choice 0 acts; any other value returns without doing anything.
        if (choice == 0) {
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            // Without desktop browse support nothing happens and the application keeps running.
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    URI downloadUrlURI = new URI(downloadUrl);
                    desktop.browse(downloadUrlURI);
                } catch (Exception e) {
                    LOGGER.error(e);
                } finally {
                    // Exits whether or not the browser opened, including when the URL is not a
                    // valid URI.
                    System.exit(0);
                }
            }
        }
    }
    
    protected String getBuildNumber() {
        
        try {
            // Any failure, including a missing resource, is logged as a warning and yields null. A
            // present file without build.number also yields null.
            Properties properties = ResourceLoader.getProperties(VERSION_PROPERTIES);

            return properties.getProperty(BUILD_NUMBER);

        } catch (Exception e) {
            LOGGER.warn("Build number unavailable", e);
        }

        return null;

    }

}
