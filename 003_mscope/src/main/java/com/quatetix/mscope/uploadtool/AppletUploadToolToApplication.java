package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.standalone.ApplicationWindowListener;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Class to start up the UploadTool NG externally given valid arguments
 * 
 *  
 */
public class AppletUploadToolToApplication {
    private static final Logger LOGGER = Logger.getLogger(AppletUploadToolToApplication.class);
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("UploadToolStandaloneBundle",
            Locale.getDefault());

    /**
     * Main method
     * @param args The arguments for the viewer to initialize
     */
    public static void main(final String[] args) {
        LOGGER.debug("validate arguments ");
        validateArguments(args);
        LOGGER.debug("about to construct the opener");
        final String url = args[0];
        if (SwingUtilities.isEventDispatchThread()) {
            LOGGER.info("main : Is event dispatcher thread");
            buildMainWindow(url);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    LOGGER.info("main: Is not event dispatcher thread");
                    buildMainWindow(url);
                }
            });
        }
    }

    private static void buildMainWindow(final String url) {
        final UploadToolNGOpener opener = new UploadToolNGOpener();
        LOGGER.debug("about to start upload tool: " + url);
        StandaloneUploadToolNG uploadTool = opener.startUploadToolNG(url);
        uploadTool.addWindowListener(new ApplicationWindowListener());
        uploadTool.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Validates provided arguments
     * @param args Arguments list
     */
    public static void validateArguments(final String[] args) {
        if (args == null || args.length == 0 || StringUtils.isEmpty(args[0])) {
            LOGGER.debug("arguments null!");
            showDialogAndExit(null, MESSAGES.getString("uploadtool.standalone.dialog.missing.argument"));
        }
        LOGGER.debug("finished validate arguments" + args[0]);
    }

    /**
     * Shows modal dialog with provided text and closes the viewer
     * @param parent Parent window, can be null
     * @param messageText Message to be displayed
     */
    public static void showDialogAndExit(final Component parent, final String messageText) {
        JOptionPane.showMessageDialog(parent, messageText,
                MESSAGES.getString("uploadtool.standalone.dialog.title"), JOptionPane.INFORMATION_MESSAGE);
        System.exit(0); // NOSONAR
    }
}
