/*
 * Applet host for the upload tool: init calls prepare, which copies the applet parameters into a
 * config, wires the base configuration service and delegate, sets the view settings and builds the
 * interface into this applet; start starts the activity, and destroy shuts it down before clearing
 * the applet. The base configuration service is used, so unlike the standalone window no
 * update-token plugin or session id is set up.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.ApplicationLifeCyleBase;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.commonviewer.configuration.ConfigParametersImpl;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JApplet;

import org.apache.log4j.Logger;

/**
 * Applet UploadTool NG
 * 
 * 
 */
public class UploadToolNGApplet extends JApplet implements ApplicationLifeCyleBase {
    private static final Logger LOGGER = Logger.getLogger(UploadToolNGApplet.class);

    /**
     * Set in prepare, so start, destroy and shutdown depend on init having run.
     */
    private UploadToolActivity uploadToolActivity;
    /**
     * Filled by parseParameters and shared with the configuration service and delegate.
     */
    private ConfigParameters configParameters = new ConfigParametersImpl();

    /**
     * prepares the UploadTool NG
     */
    @Override
    public void prepare() {
        LOGGER.debug("Parse params");
        parseParameters();
        UploadToolNGConfigurationService configurationService =
            new UploadToolNGConfigurationService(configParameters);
        UploadToolNGDelegate uploadToolNGDelegate = new UploadToolNGDelegate(configParameters, configurationService);
        uploadToolActivity = new UploadToolActivity(uploadToolNGDelegate);

        appletViewSettings();
        LOGGER.debug("Do main process now.");
        uploadToolActivity.doMainProcess(this);
    }

    /**
     * Initializes the NG UploadTool applet
     */
    @Override
    public void init() {

        prepare();

    }

    /**
     * Starts up the UploadTool NG
     */
    @Override
    public void start() {
        uploadToolActivity.start();
    }

    @Override
    public void stop() {
        // Stopping the applet leaves the activity running; it is shut down only in destroy.
        super.stop();
    }

    @Override
    public void destroy() {
        // Uninstalls services and components before the applet's own children and layout are
        // cleared.
        shutdown();
        removeAll();
        setLayout(null);
        super.destroy();

    }

    /**
     * Shuts down the UploadTool NG
     * 
     */
    @Override
    public void shutdown() {
        uploadToolActivity.shutdown();
    }


    // ===========================================================
    // Private Methods
    // ===========================================================

    private void appletViewSettings() {
        // Sets a 1024 by 768 minimum size, a near-white background and a near-black foreground.
        setMinimumSize(new Dimension(1024, 768));
        setBackground(new Color(0xFE, 0xFE, 0xFE));
        setBackground(new Color(0xFE, 0xFE, 0xFE));
        setForeground(new Color(0x01, 0x01, 0x01));

    }

    /**
     * Parse applet parameters
     * 
     */
    private void parseParameters() {

        // Each value is the applet parameter of the same name; parameters absent from the page
        // come back as null.
        configParameters
            .putParameter("UploadUrl", getParameter("UploadUrl"))
            .putParameter("dirToScan", getParameter("dirToScan"))
            .putParameter("filename", getParameter("filename"))
            .putParameter("mediaId", getParameter("mediaId"))
            .putParameter("machineName", getParameter("machineName"))
            .putParameter("ProgramToExecuteOnInit", getParameter("ProgramToExecuteOnInit"))
            .putParameter("ScanAboveDate", getParameter("ScanAboveDate"))
            .putParameter("ScanDateFormat", getParameter("ScanDateFormat"))
            .putParameter("lang", getParameter("lang"))
            .putParameter("deleteAfterUpload", getParameter("deleteAfterUpload"))
            .putParameter("approveAcceptAll", getParameter("approveAcceptAll"))
            .putParameter("rejectButtonDisabled", getParameter("rejectButtonDisabled"))
            .putParameter("options", getParameter("options"))
            .putParameter("allowedFormats", getParameter("allowedFormats"))
            .putParameter("checkPathTimeOut", getParameter("checkPathTimeOut"));
    }


}
