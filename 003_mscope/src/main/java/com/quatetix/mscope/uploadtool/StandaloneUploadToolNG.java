/*
 * Standalone window that loads the upload tool's configuration from the config URL, offers an
 * upgrade when one is available, and builds and starts the upload activity. The constructor drives
 * the whole life cycle: prepare parses the parameters, stores them on the config URL info, checks
 * for a newer version, wires the configuration service and delegate, adds the client session id,
 * and has the activity build its interface into this window; start then starts the activity.
 * Configuration failures show a localized error dialog and end the process.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;
import com.quatetix.mscope.common.standalone.AbstractStatus;
import com.quatetix.mscope.common.standalone.ApplicationLifeCyleBase;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.standalone.PropertiesConfigParameters;
import com.quatetix.mscope.common.standalone.StandaloneWindow;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * UploadTool NG standalone application
 * 
 * 
 */
public class StandaloneUploadToolNG extends StandaloneWindow implements ApplicationLifeCyleBase {
    private static final Logger LOGGER = Logger.getLogger(StandaloneUploadToolNG.class);

    private static final String MESSAGE_NEW_VERSION = "uploadtool.standalone.dialog.new.version";
    private static final String MESSAGE_FORM_TITLE = "uploadtool.standalone.slide.form.title";

    private static final String PROP_LANG = "lang";
    private static final String PROP_DOWNLOAD_URL = "downloadUrl";

    /**
     * Created in prepare; start and shutdown delegate to it, so both need prepare to have run
     * first.
     */
    private UploadToolActivity uploadToolActivity;
    private AbstractConfigUrlInfo configUrlInfo;
    /**
     * Set in parseParameters before the config is loaded, so error dialogs can be localized even
     * when loading fails.
     */
    private ResourceBundle messages;

    /**
     * Here the URL is used as parameter and processed in the prepare()
     * and start() methods.
     *  
     * @param configUrlInfo the config URL info
     */
    StandaloneUploadToolNG(final AbstractConfigUrlInfo  configUrlInfo) {
    	this.configUrlInfo = configUrlInfo;
    	
    	LOGGER.debug("StandaloneUploadToolNG about to prepare");
    	prepare();
    	
    	LOGGER.debug("StandaloneUploadToolNG about to start");
    	// Must follow prepare, which creates the activity that start delegates to.
    	start();
    }
	
    @SuppressWarnings("PMD")
    @Override
    public void prepare() {
    	LOGGER.debug("Obtaining config parameters");
    	ConfigParameters config = parseParameters();
    	configUrlInfo.setConfigParameters(config);

    	// create a status to get for upgrade check
        AbstractStatus status = new UploadToolStatus(config, getBuildNumber());
        // The confirm dialog is modal, so the rest of preparation waits until the user answers.
        if (status.isUpgradeAvailable()) {
            versionConfirmation();
        }

        LOGGER.debug("Create UploadToolNGDelegate");
        StandaloneUploadToolNGConfigurationService configurationService =
            new StandaloneUploadToolNGConfigurationService(config);
        UploadToolNGDelegate uploadToolNGDelegate = new UploadToolNGDelegate(config, configurationService);

        //Parsing the parameters of the URL and the session Id for adding as a parameter to the plugin.
        LOGGER.debug("Add session id to parameters: ");
        // Stored under the key the standalone configuration service reads in its init to
        // parameterize the update-token plugin.
        config.putParameter(StandaloneParameterSource.PARAMETER_SESSION_ID, configUrlInfo.getClientSessionId());

        LOGGER.debug("Create UploadToolActivity");
        uploadToolActivity = new UploadToolActivity(uploadToolNGDelegate);

        LOGGER.debug("Do main process for UploadToolActivity");
        // This window is the container the interface is built into.
        uploadToolActivity.doMainProcess(this);
    }


	@Override
	public void start() {
		uploadToolActivity.start();
	}

 
    /* (non-Javadoc)
     * @see com.quatetix.mscope.common.standalone.ApplicationLifeCyleBase#shutdown()
     */
    @Override
    public void shutdown() {
        uploadToolActivity.shutdown();
    }

    private ConfigParameters parseParameters() {
        LOGGER.debug("Inside parseParameters() ");
        PropertiesConfigParameters configParameters = null;
        messages = ResourceBundle.getBundle("UploadToolStandaloneBundle", Locale.getDefault());
        try{
            LOGGER.debug("Inside parseParameters() " + configUrlInfo.getConfigUrl());
            configParameters = new PropertiesConfigParameters(configUrlInfo.getConfigUrl(),
            		configUrlInfo.getClientSessionId());
            configParameters.loadProperties();
			String downloadUrl = configParameters.getParameter(PROP_DOWNLOAD_URL);
			// A download URL that is absent or empty counts as a failed start: the exception
			// thrown here is caught by the generic handler below, which shows the internal-error
			// message and exits.
			if (downloadUrl == null || downloadUrl.isEmpty()) {
				throw new com.quatetix.mscope.common.security.SecurityException("Unable to find the downloadUrl properties, server running before MSC-11377?");
			}
        } catch (ConfigParameterException e) {
            // Errors with a known type get their specific message; either handler exits the
            // process, so code after the try only runs with loaded parameters.
            LOGGER.error("Error while initializing the viewer");
            displayErrorMessage(e);
            System.exit(0); // NOSONAR
        } catch (Exception e) { // NOSONAR
            LOGGER.error("Error while initializing the viewer", e);
            displayErrorMessage(new ConfigParameterException(ConfigParameterException.ErrorType.UNKOWNN_ERROR));
            System.exit(0); // NOSONAR
        }
        LOGGER.debug("About to setup translation with lang: " + configParameters.getParameter(PROP_LANG));
        // The lang property selects the translation used by TranslationUtilUpload; the bundle is
        // then reloaded with the default locale as it stands after that setup.
        TranslationUtilUpload.setupTranslation(configParameters.getParameter(PROP_LANG), "dictionary");
        messages = ResourceBundle.getBundle("UploadToolStandaloneBundle", Locale.getDefault());
        return configParameters;
    }

    private void displayErrorMessage(final ConfigParameterException e) {
        final StringBuilder message = new StringBuilder();

        // Types without a case of their own, including the unknown error built by the generic
        // handler, get the internal-error text.
        switch (e.getType()) {
        case NO_LICENSE_LEFT:
            message.append(messages.getString("uploadtool.standalone.dialog.error.start.noLicense"));
            break;
        case NO_REFERENCE:
            message.append(messages.getString("uploadtool.standalone.dialog.error.start.noRef"));
            break;
        case UNAUTHORIZED_ACCESS:
            message.append(messages.getString("uploadtool.standalone.dialog.error.start.unauthorizedAccess"));
            break;
        default:
            message.append(messages.getString("uploadtool.standalone.dialog.error.internalError"));
            break;
        }
        // Logs only the error text; the contact-administrator line is added afterwards for the
        // dialog alone.
        LOGGER.error(message);
        message.append("\n");
        message.append(messages.getString("uploadtool.standalone.dialog.error.contactAdmin"));

        final String title = messages.getString("uploadtool.standalone.dialog.error.start.title");
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private void versionConfirmation() {
        final int choice = JOptionPane.showConfirmDialog(this,
                messages.getString(MESSAGE_NEW_VERSION),
                messages.getString(MESSAGE_FORM_TITLE),
                JOptionPane.YES_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Hands the user's answer and the configured download URL to the inherited showBrowser.
        showBrowser(choice, configUrlInfo.getDownloadUrl());
    }
}
