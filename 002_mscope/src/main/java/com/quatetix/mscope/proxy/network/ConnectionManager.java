/*
 * Checks that the configured server URL answers a GET request, and on failure shows an error
 * dialog whose buttons decide whether to exit, try again, or open the proxy settings first.
 * testConnection loops: each attempt either returns on success, ends silently on a 4xx status, or
 * maps the status or exception to one of three dialogs (exit only, exit/retry,
 * exit/retry/configure). manageFailedConnection turns the clicked button into a retry flag or ends
 * the process. The button texts and dialog title are static fields filled from the resource bundle
 * by the constructor, so the constructor must run before any dialog is shown.
 */
package com.quatetix.mscope.proxy.network;

import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;
import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.proxy.controller.ProxyConfigurationTool;
import com.quatetix.mscope.proxy.settingsmanager.ProxySettingsManager;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class provides convenience methods to test the connection and manage
 * the retry to connect in case of connection failure.
 */
public class ConnectionManager {
	private static final Logger LOGGER = Logger.getLogger(ConnectionManager.class);
	
	/**
	 * testConnection keeps looping while manageFailedConnection returns this value; returning its
	 * negation ends the loop.
	 */
	private static final boolean RETRY_CONNECTION = true;

	/**
	 * Passed to executeGetRequest on every attempt; 20000 ms is 20 seconds.
	 */
	public static final int TIMEOUT_IN_MS = 20000;

		//Constants
		public static final int HTTP_STATUS_CODE_CLIENT_ERROR_START = 400;
		/**
		 * The client and server ranges are inclusive on both ends.
		 */
		public static final int HTTP_STATUS_CODE_CLIENT_ERROR_END = 499;
		public static final int HTTP_STATUS_CODE_SERVER_ERROR_START = 500;
		public static final int HTTP_STATUS_CODE_SERVER_ERROR_END = 599;
		
		private final AbstractConfigUrlInfo configUrlInfo;
		private final ProxyConfigurationTool proxyConfigTool;
		private final ResourceBundle resourceBundle;
		
		//Translation
		private static String DIALOG_TITLE_ERROR;

		/**
		 * These static texts are overwritten by every constructor call, so all instances share the
		 * strings from the most recently supplied bundle.
		 */
		private static String DIALOG_BUTTON_TEXT_EXIT;
		private static String DIALOG_BUTTON_TEXT_RETRY;
		private static String DIALOG_BUTTON_TEXT_CONFIGURE_PROXY_SETTINGS;

	/**
	 * showOptionDialog returns the index of the clicked button in the options array, so Exit must
	 * stay at index 0 (YES_OPTION), Retry at 1 (NO_OPTION) and Configure at 2 (CANCEL_OPTION);
	 * reordering the arrays below changes what each button does.
	 */
	private static final int ACTION_EXIT = JOptionPane.YES_OPTION;
	private static final int ACTION_RETRY = JOptionPane.NO_OPTION;
	private static final int ACTION_CONFIGURE_PROXY_SETTINGS = JOptionPane.CANCEL_OPTION;

	/**
	 * Construct the connection manager with the given <code>ConfigUrlInfo</code>.
	 * @param configUrlInfo
	 * @param messages
	 */
	public ConnectionManager(final AbstractConfigUrlInfo configUrlInfo, final ResourceBundle messages) {
		this.configUrlInfo = configUrlInfo;
		this.proxyConfigTool = new ProxyConfigurationTool();
		this.resourceBundle = messages;
		// ResourceBundle.getString throws MissingResourceException if a key is absent, so
		// construction fails unless all four keys exist.
		this.initCommonTranslation(this.resourceBundle);
	}
	
	/**
	 * Initializes the common texts/translations used by the <code>ConnectionManager</code>.
	 * @param messages the resource bundle used for retrieving the texts/translations.
	 */
	private void initCommonTranslation(final ResourceBundle messages) {
		
		DIALOG_TITLE_ERROR = messages.getString("connection.manager.dialog.title.error");

		DIALOG_BUTTON_TEXT_EXIT = messages.getString("connection.manager.dialog.button.exit");
		DIALOG_BUTTON_TEXT_RETRY = messages.getString("connection.manager.dialog.button.retry");
		DIALOG_BUTTON_TEXT_CONFIGURE_PROXY_SETTINGS = messages.getString("connection.manager.dialog.button.configure.proxy");
		
	}
	
	/** 
	 * Tries to connect to the configured server URL, letting the user retry, configure the proxy or exit on failure.
	 */
	public void testConnection() {

		// Every branch that does not return assigns this, which the do-while condition needs.
		boolean retry;

		do {

			try {
				
				// A new request is made on every loop pass, so proxy settings applied between
				// attempts take effect on the next one.
				final HttpClientResponse response = HttpClientUtil.executeGetRequest(this.configUrlInfo.getConfigUrl(), this.configUrlInfo.getClientSessionId(), TIMEOUT_IN_MS);
				final int statusCode = response.getStatusCode();
				final String statusText = response.getStatusText();
				
				LOGGER.debug("Server returned: " + statusCode + " / " + statusText);
				
				if (response.isStatusOk()) {

					LOGGER.debug("Connection test successful.");
					return;

				} else if (this.isClientErrorStatusCode(response)){

					// A 4xx status ends the loop with no dialog, and the method returns as if the
					// test had passed.
					retry = false;

				} else if (this.isServerErrorStatusCode(response)) {

					//Handle special cases
					if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

						// Only 503 and 500 count as temporary and offer Retry; any other 5xx gets
						// the exit-only dialog.
						final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.service.unavailable"));
						retry = manageFailedConnection(retryErrorDialog(message));

					} else {

						final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.default.http.code.part.1")
								 + " " + statusCode + "/" + statusText + resourceBundle.getString("connection.manager.dialog.message.body.default.http.code.part.2"));
						retry = manageFailedConnection(quitErrorDialog(message));

					}

				} else {

					// Reached for statuses outside 400–599 that are not OK, such as a 3xx
					// redirect, and offers only Exit.
					final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.default.http.code.part.1")
							 + " " + statusCode + "/" + statusText + resourceBundle.getString("connection.manager.dialog.message.body.default.http.code.part.2"));
					retry = manageFailedConnection(quitErrorDialog(message));

				}

			} catch (final ConnectException e) {
				
				// This catch must precede SocketException because ConnectException is its
				// subclass; Java rejects the reverse order.
				LOGGER.error("Connection attempt failed: " + e.getMessage());

				// A refused connection is treated as a service being down and offers Retry; other
				// connect failures show the raw message with Exit only.
				if (e.getMessage().contains("Connection refused")) {

					final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.service.unavailable"));
					retry = manageFailedConnection(this.retryErrorDialog(message));

				} else {

					retry = manageFailedConnection(exceptionDialog(e.getMessage()));

				}

			} catch (final SSLHandshakeException e) {

				// A failed certificate path check cannot be fixed by retrying, so only Exit is
				// offered.
				if (e.getMessage().contains("PKIX path building failed")) {
					
					LOGGER.error("Untrusted certificate", e);
					final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.pkix.connection.failed"));
					retry = manageFailedConnection(quitErrorDialog(message));

				} else {

					retry = manageFailedConnection(exceptionDialog(e.getMessage()));

				}

			} catch (final SocketException e) {

				// This message text is treated as a truststore setup problem and gets its own
				// exit-only message.
				if (e.getMessage().contains("Error constructing implementation")) {

					LOGGER.error("Unable to access truststore", e);
					final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.exception.keystore.configuration"));
					retry = manageFailedConnection(quitErrorDialog(message));

				} else {

					retry = manageFailedConnection(exceptionDialog(e.getMessage()));

				}

			} catch (final SSLException e) {

				// Placed after SSLHandshakeException, its subclass, so handshake failures are
				// handled above.
				LOGGER.warn("Connection failed ", e);
				retry = manageFailedConnection(exceptionDialog(e.getMessage()));

			} catch (final Exception e) {

				LOGGER.error("An error occured while testing the connection ", e);
				// The class name is prepended, since the message alone may not identify the
				// failure; an unknown host shows as "class java.net.UnknownHostException :
				// somehost".
				retry = manageFailedConnection(exceptionDialog(e.getClass() + " : " + e.getMessage()));

			}
			
		} while (retry == RETRY_CONNECTION);

	}
	
	private boolean isClientErrorStatusCode(final HttpClientResponse response) {
		
		final int statusCode = response.getStatusCode();
		
		return (statusCode >= HTTP_STATUS_CODE_CLIENT_ERROR_START && statusCode <= HTTP_STATUS_CODE_CLIENT_ERROR_END);
		
	}

	private boolean isServerErrorStatusCode(final HttpClientResponse response) {
		
		final int statusCode = response.getStatusCode();
		
		return (statusCode >= HTTP_STATUS_CODE_SERVER_ERROR_START && statusCode <= HTTP_STATUS_CODE_SERVER_ERROR_END);
		
	}

	/**
	 * Check if retry to connect or not depending on user choice
	 * @param action
	 */
	private boolean manageFailedConnection(final int action) {

		if (action == ACTION_EXIT) {

			System.exit(0);

		} else if (action == ACTION_RETRY) {

			return RETRY_CONNECTION;

		} else if (action == ACTION_CONFIGURE_PROXY_SETTINGS) {

				// getLastAction is read after displayDialog, so it reflects the button used in the
				// dialog just shown.
				proxyConfigTool.displayDialog();

				//If save has been pressed
				if (proxyConfigTool.getLastAction() == ProxyConfigurationTool.LastAction.SAVE) {
					// Loads the saved settings and copies them into the JVM proxy system
					// properties before the next attempt.
					ProxySettingsManager.applyProxySettings();
					return RETRY_CONNECTION;
				} else {
					// Without a save, the three-button dialog is shown again and its answer
					// handled recursively, so the user can reopen the proxy tool any number of
					// times.
					return manageFailedConnection(defaultErrorDialog());
				}

			} else {

				// Closing the dialog without a button returns CLOSED_OPTION (-1), which lands here
				// and exits.
				System.exit(0);

			}

		// Only the Configure branch can return earlier; after the exit calls this line satisfies
		// the compiler, which does not know System.exit never returns.
		return !RETRY_CONNECTION;
	}

	/**
	 * Formats a string so that it uses several html lines
	 * if it's too long.
	 */
	private String splitStringLengthHTML(final String input, final int length) {
		final List<String> result = new ArrayList<String>();
	    // For a 130-character input and length 60 the chunks are 0–60, 60–120 and 120–130, giving
	    // three "<br>" prefixed pieces; an empty input yields an empty list.
	    for(int index = 0; index < input.length(); index += length) {
	        final String temp = input.substring(index, Math.min(index + length, input.length()));
	        if(!temp.isEmpty()){
	            result.add("<br>" + temp);
	        }
	    }
	    // The chunks are passed to StringUtil.arrayToString with an empty separator argument.
	    return StringUtil.arrayToString(result, "");
	}

	/**
	 * Used only after the proxy tool is left without saving, to offer Exit, Retry or Configure
	 * again.
	 */
	private int defaultErrorDialog() {
		final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.default"));
		return retryConfigureErrorDialog(message);

	}
	
	private int exceptionDialog(final String errorMessage) {
		
		// Line width, in characters, for the exception text shown in the dialog.
		final int maxLength = 60;
				
		String temp = errorMessage;
		if (errorMessage.length() > maxLength) {
			temp = errorMessage.substring(0, maxLength) + "...";
		}
		
		// The full message is wrapped into 60-character chunks between the two localised parts.
		final JLabel message = new JLabel(resourceBundle.getString("connection.manager.dialog.message.body.exception.default.part.1") 
					+ " " + splitStringLengthHTML(errorMessage, maxLength) + resourceBundle.getString("connection.manager.dialog.message.body.exception.default.part.2"));
		return quitErrorDialog(message);
		
	}

	private int retryConfigureErrorDialog(final Object message) {
		
		// The index order here must match the ACTION_ constants.
		final Object[] options = new Object[3];
		options[0] = DIALOG_BUTTON_TEXT_EXIT;
		options[1] = DIALOG_BUTTON_TEXT_RETRY;
		options[2] = DIALOG_BUTTON_TEXT_CONFIGURE_PROXY_SETTINGS;
		
		return showFailedDialog(DIALOG_TITLE_ERROR, message, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, options);

	}
	
	private int retryErrorDialog(final Object message) {
		
		final Object[] options = new Object[2];
		options[0] = DIALOG_BUTTON_TEXT_EXIT;
		options[1] = DIALOG_BUTTON_TEXT_RETRY;
		
		return showFailedDialog(DIALOG_TITLE_ERROR, message, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, options);

	}
	
	private int quitErrorDialog(final Object message) {
		
		final Object[] options = new Object[1];
		options[0] = DIALOG_BUTTON_TEXT_EXIT;
		
		// -1 is JOptionPane.DEFAULT_OPTION; the only button returns 0 (ACTION_EXIT) and closing
		// returns -1, so both outcomes end the process.
		return showFailedDialog(DIALOG_TITLE_ERROR, message, -1, JOptionPane.ERROR_MESSAGE, options);

	}

	/**
	 * Show dialog that gives choice to user
	 * @param title
	 * @param message
	 * @param optionType
	 * @param messageType
	 * @param options
	 * @return Selected option dialog value
	 */
	private int showFailedDialog(final String title, final Object message, final int optionType, final int messageType, final Object[] options) {
		// With a null parent the dialog uses a default frame; options[0], the Exit button, is
		// preselected, and the result is the clicked index or CLOSED_OPTION.
		return JOptionPane.showOptionDialog(null, message, title, optionType, messageType, null, options, options[0]);
	}

}
