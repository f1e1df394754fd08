/*
 * Builds and drives a modal proxy-settings dialog with one address field and one port field for
 * each of HTTP, HTTPS, FTP and SOCKS, plus a "use system settings" checkbox, a copy button and
 * save/cancel buttons. The constructor loads the texts from a resource bundle before building the
 * layout, because the layout reads them. The dialog handles no clicks itself: a caller attaches
 * one listener through setActionListener and tells events apart by the action command constants. A
 * caller fills the fields with setSettingsIntoUI, calls validateInput on save, and reads the
 * result back with getSettingsFromUI, which then sees the trimmed or cleared text that
 * validateInput wrote into the fields.
 */
package com.quatetix.mscope.proxy.ui;

import com.quatetix.mscope.proxy.model.ProxySettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Proxy Setting dialog layout.
 * <p>
 * The "Use system settings" checkbox is used to indicate if the proxy is to use the system settings
 * or the custom settings.
 * </p>
 * <p>
 * When the "Use system settings" checkbox is selected, all fields and the copy button are disabled.
 * The values in the fields are cleared when the input is validated.
 * </p>
 */
public class ProxySettingsDialog extends JDialog {

    /**
     * Action command for the save button. This is used to distinguish which button was clicked
     * when this frame handling actions is implemented.
     */
    public static final String SAVE_ACTION = "SAVE_ACTION";
    /**
     * Action command for the cancel button. This is used to distinguish which button was clicked
     * when this frame handling actions is implemented.
     */
    public static final String CANCEL_ACTION = "CANCEL_ACTION";
    /**
     * Action command for the copy settings from HTTP button. This is used to distinguish which
     * button was clicked when this frame handling actions is implemented.
     */
    public static final String COPY_SETTINGS_ACTION = "COPY_SETTINGS_ACTION";
    /**
     * Action command for the use system settings checkbox. This is used to distinguish which
     * checkbox was clicked when this frame handling actions is implemented.
     */
    public static final String USE_SYSTEM_SETTINGS_ACTION = "USE_SYSTEM_SETTINGS_ACTION";

    /**
     * Width and height in pixels of the whole dialog; they are used only to build the fixed size
     * below.
     */
    private static final int IMAGE_INFO_WIDTH = 580;
    private static final int IMAGE_INFO_HEIGHT = 320;

    /**
     * One shared Dimension used as the preferred, minimum and maximum size, so the dialog asks for
     * 580 by 320 at every size setting.
     */
    private static final Dimension size = new Dimension(IMAGE_INFO_WIDTH,
                                                        IMAGE_INFO_HEIGHT);

    /**
     * Base name of the resource bundle; getBundle resolves it against the default locale, and a
     * missing key makes getString throw while the dialog is being built.
     */
    private static final String I18N_FILENAME = "ProxyResources";
    /**
     * Widths in columns, which JTextField uses for its preferred width, so address fields ask for
     * four times the width of port fields.
     */
    private static final int ADDRESS_FIELD_SIZE = 20;
    private static final int PORT_FIELD_SIZE = 5;
    /**
     * Pixel gap between the protocol-name column and the address column in the horizontal layout.
     */
    private static final int GAP_SIZE = 25;

    private JCheckBox useSystemSettingsCheckbox;

    private JTextField httpProxyAddressField;
    private JTextField httpProxyPortField;
    private JTextField httpsProxyAddressField;
    private JTextField httpsProxyPortField;
    private JTextField ftpProxyAddressField;
    private JTextField ftpProxyPortField;
    private JTextField socksProxyAddressField;
    private JTextField socksProxyPortField;

    private JButton copySettingsButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * One validator reused for every validateInput call; its error list persists until
     * startValidation resets it.
     */
    private ProxySettingValidator validator;

    /**
     * Static texts filled by initLanguage; all instances share them, and each new dialog
     * overwrites them with the current default locale's values.
     */
    private static String TEXT_TITLE;
    private static String TEXT_ADDRESS;
    private static String TEXT_PORT;
    private static String TEXT_HTTP;
    private static String TEXT_HTTPS;
    private static String TEXT_FTP;
    private static String TEXT_SOCKS;
    private static String TEXT_COPY_SETTINGS;
    private static String TEXT_SAVE;
    private static String TEXT_CANCEL;
    private static String TEXT_USE_SYSTEM_SETTINGS;
    private static String TEXT_ERROR_TITLE;

    public ProxySettingsDialog() {
        // The same bundle feeds both the validator's own keys and this dialog's keys, so both use
        // one locale.
        final ResourceBundle messages = ResourceBundle.getBundle(
                I18N_FILENAME, Locale.getDefault());
        this.validator = new ProxySettingValidator(messages);
        // Must run before initUI, which passes these static texts to the labels and buttons it
        // creates; otherwise the components would get null text.
        this.initLanguage(messages);
        this.initUI();
    }

    private void initLanguage(final ResourceBundle messages) {
        TEXT_TITLE = messages.getString("proxy.title");
        TEXT_ADDRESS = messages.getString("proxy.address");
        TEXT_PORT = messages.getString("proxy.port");
        TEXT_HTTP = messages.getString("proxy.http");
        TEXT_HTTPS = messages.getString("proxy.https");
        TEXT_FTP = messages.getString("proxy.ftp");
        TEXT_SOCKS = messages.getString("proxy.socks");
        TEXT_COPY_SETTINGS = messages.getString("proxy.copySettings");
        TEXT_SAVE = messages.getString("proxy.save");
        TEXT_CANCEL = messages.getString("proxy.cancel");
        TEXT_ERROR_TITLE = messages.getString("proxy.error.title");
        TEXT_USE_SYSTEM_SETTINGS = messages.getString("proxy.useSystemSettings");
    }

    private void initUI() {
        this.setLayout(new BorderLayout());

        // Each row needs its own separator label because a Swing component can be placed in a
        // container only once.
        final JLabel httpPortSeparatorLabel = new JLabel(":");
        final JLabel httpsPortSeparatorLabel = new JLabel(":");
        final JLabel ftpPortSeparatorLabel = new JLabel(":");
        final JLabel socksPortSeparatorLabel = new JLabel(":");
        // These header labels sit above the address and port columns and form the first row of the
        // vertical layout.
        final JLabel addressLabel = new JLabel(TEXT_ADDRESS);
        final JLabel portLabel = new JLabel(TEXT_PORT);

        final JPanel mainPanel = new JPanel();
        this.setTitle(TEXT_TITLE);

        final JPanel useSystemSettingsPanel = new JPanel();
        useSystemSettingsPanel.setLayout(new BorderLayout());
        useSystemSettingsCheckbox = new JCheckBox(TEXT_USE_SYSTEM_SETTINGS);
        // Placing the checkbox at WEST keeps it at its preferred width on the left instead of
        // stretching across the panel.
        useSystemSettingsPanel.add(useSystemSettingsCheckbox, BorderLayout.WEST);

        final JPanel protocolsPanel = new JPanel();
        final JLabel httpProxyLabel = new JLabel(TEXT_HTTP);
        httpProxyAddressField = new JTextField(ADDRESS_FIELD_SIZE);
        httpProxyPortField = new JTextField(PORT_FIELD_SIZE);

        final JLabel httpsProxyLabel = new JLabel(TEXT_HTTPS);
        httpsProxyAddressField = new JTextField(ADDRESS_FIELD_SIZE);
        httpsProxyPortField = new JTextField(PORT_FIELD_SIZE);

        final JLabel ftpProxyLabel = new JLabel(TEXT_FTP);
        ftpProxyAddressField = new JTextField(ADDRESS_FIELD_SIZE);
        ftpProxyPortField = new JTextField(PORT_FIELD_SIZE);

        final JLabel socksProxyLabel = new JLabel(TEXT_SOCKS);
        socksProxyAddressField = new JTextField(ADDRESS_FIELD_SIZE);
        socksProxyPortField = new JTextField(PORT_FIELD_SIZE);

        // GroupLayout needs every component added to both the horizontal and the vertical group;
        // leaving one out of either makes layout fail.
        GroupLayout gl = new GroupLayout(protocolsPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        protocolsPanel.setLayout(gl);

        // Horizontally there are four columns: protocol names, then the 25-pixel gap and the
        // centered address header and fields, then the colons, then the centered port header and
        // fields.
        gl.setHorizontalGroup(gl.createSequentialGroup()
                .addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl.createSequentialGroup()

                                .addGroup(
                                        gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(httpProxyLabel)
                                                .addComponent(httpsProxyLabel)
                                                .addComponent(ftpProxyLabel)
                                                .addComponent(socksProxyLabel))
                                .addGap(GAP_SIZE)

                                .addGroup(
                                        gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                .addComponent(addressLabel)
                                                .addComponent(httpProxyAddressField)
                                                .addComponent(httpsProxyAddressField)
                                                .addComponent(ftpProxyAddressField)
                                                .addComponent(socksProxyAddressField))))

                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(httpPortSeparatorLabel)
                                .addComponent(httpsPortSeparatorLabel)
                                .addComponent(ftpPortSeparatorLabel)
                                .addComponent(socksPortSeparatorLabel))

                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(portLabel)
                                .addComponent(httpProxyPortField)
                                .addComponent(httpsProxyPortField)
                                .addComponent(ftpProxyPortField)
                                .addComponent(socksProxyPortField))
        );
        // Vertically there are five rows: the address/port header row, then one baseline-aligned
        // row per protocol holding its name, address field, colon and port field.
        gl.setVerticalGroup(gl.createSequentialGroup()
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addressLabel)
                                .addComponent(portLabel))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(httpProxyLabel)
                                .addComponent(httpProxyAddressField)
                                .addComponent(httpPortSeparatorLabel)
                                .addComponent(httpProxyPortField))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(httpsProxyLabel)
                                .addComponent(httpsProxyAddressField)
                                .addComponent(httpsPortSeparatorLabel)
                                .addComponent(httpsProxyPortField))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(ftpProxyLabel)
                                .addComponent(ftpProxyAddressField)
                                .addComponent(ftpPortSeparatorLabel)
                                .addComponent(ftpProxyPortField))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(socksProxyLabel)
                                .addComponent(socksProxyAddressField)
                                .addComponent(socksPortSeparatorLabel)
                                .addComponent(socksProxyPortField))
        );


        // The copy button goes in its own BorderLayout panel at WEST so it keeps its preferred
        // width and stays left-aligned.
        final JPanel copySettingsPanel = new JPanel();
        copySettingsPanel.setLayout(new BorderLayout());
        copySettingsButton = new JButton(TEXT_COPY_SETTINGS);
        copySettingsPanel.add(copySettingsButton, BorderLayout.WEST);


        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        okButton = new JButton(TEXT_SAVE);
        cancelButton = new JButton(TEXT_CANCEL);
        // The gl variable is reused; each GroupLayout is bound to the panel it was created for, so
        // the protocol panel keeps its own.
        gl = new GroupLayout(buttonPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        buttonPanel.setLayout(gl);
        gl.setHorizontalGroup(gl.createSequentialGroup()
                .addComponent(okButton)
                .addComponent(cancelButton));
        gl.setVerticalGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okButton)
                .addComponent(cancelButton));

        gl = new GroupLayout(mainPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        mainPanel.setLayout(gl);
        // The buttonPanel's TRAILING alignment overrides the group's LEADING one, so Save and
        // Cancel sit at the right edge while the other panels stay on the left.
        gl.setHorizontalGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(useSystemSettingsPanel)
                .addComponent(protocolsPanel)
                .addComponent(copySettingsPanel)

                .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING));
        gl.setVerticalGroup(gl.createSequentialGroup()
                .addComponent(useSystemSettingsPanel)
                .addComponent(protocolsPanel)
                .addComponent(copySettingsPanel)
                .addComponent(buttonPanel));


        this.add(mainPanel, BorderLayout.CENTER);



        // Equal preferred, minimum and maximum sizes hold the dialog at 580 by 320.
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        // Closing through the window frame disposes the dialog without firing CANCEL_ACTION, so
        // the listener gets no event for that path.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Being modal, setVisible(true) blocks the caller until the dialog is hidden or disposed.
        this.setModal(true);
        this.centerWindowToMiddleOfTheScreen();
    }

    private void centerWindowToMiddleOfTheScreen() {
        // A null argument centers the window on the screen rather than on another component.
        this.setLocationRelativeTo(null);
    }

    /**
     * Set the user inputs into the UI.
     *
     * @param settings the user inputs to be shown in the UI.
     *
     */
    public void setSettingsIntoUI(final ProxySettings settings) {
        // settings is dereferenced at once, so it must not be null.
        useSystemSettingsCheckbox.setSelected(settings.isUseSystemSettings());
        httpProxyAddressField.setText(settings.getHttpProxyAddress());
        httpProxyPortField.setText(settings.getHttpProxyPort());
        httpsProxyAddressField.setText(settings.getHttpsProxyAddress());
        httpsProxyPortField.setText(settings.getHttpsProxyPort());
        ftpProxyAddressField.setText(settings.getFtpProxyAddress());
        ftpProxyPortField.setText(settings.getFtpProxyPort());
        socksProxyAddressField.setText(settings.getSocksProxyAddress());
        socksProxyPortField.setText(settings.getSocksProxyPort());
        // Needed because setSelected does not fire an action event, so the listener would not
        // re-sync the enabled state for this change.
        toggleUseSystemSettings();
    }

    /**
     * Get the user inputs from the UI.
     *
     * @return The user inputs from the UI.
     */
    public ProxySettings getSettingsFromUI() {
        // Returns a new object each call, copying the fields exactly as they stand; values are
        // trimmed, or blank when system settings are chosen, only if validateInput ran first.
        final ProxySettings settings = new ProxySettings();
        settings.setUseSystemSettings(useSystemSettingsCheckbox.isSelected());
        settings.setHttpProxyAddress(httpProxyAddressField.getText());
        settings.setHttpProxyPort(httpProxyPortField.getText());
        settings.setHttpsProxyAddress(httpsProxyAddressField.getText());
        settings.setHttpsProxyPort(httpsProxyPortField.getText());
        settings.setFtpProxyAddress(ftpProxyAddressField.getText());
        settings.setFtpProxyPort(ftpProxyPortField.getText());
        settings.setSocksProxyAddress(socksProxyAddressField.getText());
        settings.setSocksProxyPort(socksProxyPortField.getText());

        return settings;
    }

    /**
     * Apply the state of the "Use system settings" checkbox. After invoking this method, if the
     * checkbox is selected, all input fields and the copy button will be disabled. Otherwise,
     * they will be enabled.
     */
    public void toggleUseSystemSettings() {
        // Reads the checkbox rather than flipping it; clicking the checkbox changes nothing here
        // until the listener calls this method on USE_SYSTEM_SETTINGS_ACTION.
        final boolean useSystem = useSystemSettingsCheckbox.isSelected();
        final boolean enabledUI = !useSystem;

        httpProxyAddressField.setEnabled(enabledUI);
        httpProxyPortField.setEnabled(enabledUI);
        httpsProxyAddressField.setEnabled(enabledUI);
        httpsProxyPortField.setEnabled(enabledUI);
        ftpProxyAddressField.setEnabled(enabledUI);
        ftpProxyPortField.setEnabled(enabledUI);
        socksProxyAddressField.setEnabled(enabledUI);
        socksProxyPortField.setEnabled(enabledUI);
        copySettingsButton.setEnabled(enabledUI);
    }

    /**
     * Copy the HTTP Proxy settings into the HTTPS, FTP, and SOCKS Proxy settings. Afterward, all
     * of the HTTPS, FTP, and SOCKS Proxy address/port input fields equal to HTTP Proxy
     * address/port fields.
     */
    public void copySettings() {
        // The HTTP text is copied as is, so empty HTTP fields also blank the other three
        // protocols, and surrounding spaces are removed only later when validateInput trims the
        // fields.
        httpsProxyAddressField.setText(httpProxyAddressField.getText());
        httpsProxyPortField.setText(httpProxyPortField.getText());
        ftpProxyAddressField.setText(httpProxyAddressField.getText());
        ftpProxyPortField.setText(httpProxyPortField.getText());
        socksProxyAddressField.setText(httpProxyAddressField.getText());
        socksProxyPortField.setText(httpProxyPortField.getText());
    }

    /**
     * Set the action listener to this UI.
     *
     * @param actionListener the ActionListener implemented by the caller to this UI; it will be
     *                       attached to the input widgets so that the handler class can be
     *                       notified when user interacts with the UI.
     */
    public void setActionListener(final ActionListener actionListener) {
        // Each call adds the listener again, so calling twice delivers every event twice; setting
        // action commands after adding is harmless because the command is read when the event
        // fires.
        okButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
        copySettingsButton.addActionListener(actionListener);
        useSystemSettingsCheckbox.addActionListener(actionListener);

        //this helps the action listener to recognize the buttons
        okButton.setActionCommand(SAVE_ACTION);
        cancelButton.setActionCommand(CANCEL_ACTION);
        copySettingsButton.setActionCommand(COPY_SETTINGS_ACTION);
        useSystemSettingsCheckbox.setActionCommand(USE_SYSTEM_SETTINGS_ACTION);
    }

    /**
     * Validate the input.
     *
     * @return True if the input is valid, otherwise false.
     */
    public boolean validateInput() {

        // Clears errors from an earlier save attempt; without it a fixed input would keep failing
        // on old errors.
        validator.startValidation();

        // Cleared fields are all empty, and the validator accepts a protocol whose address and
        // port are both empty, so this path always validates without errors.
        if (useSystemSettingsCheckbox.isSelected()) {
            clearAllInputInOrderToUseSystemSettings();
        }

        // Trimming first matters: Integer.parseInt rejects " 8080", and an address of only spaces
        // would count as filled and add an orphan-port error; after trimming, "  " with an empty
        // port passes.
        sanitizeInputFields();

        validator.validateProtocol(TEXT_HTTP, httpProxyAddressField.getText(),
                httpProxyPortField.getText());

        validator.validateProtocol(TEXT_HTTPS, httpsProxyAddressField.getText(),
                httpsProxyPortField.getText());

        validator.validateProtocol(TEXT_FTP, ftpProxyAddressField.getText(),
                ftpProxyPortField.getText());

        validator.validateProtocol(TEXT_SOCKS, socksProxyAddressField.getText(),
                socksProxyPortField.getText());

        // Errors from all four protocols are collected before this check, so the user sees every
        // problem at once rather than only the first.
        final boolean hasErrors = validator.hasErrors();
        if (hasErrors) {
            final String errorMessage = validator.generateErrorMessage();
            // The message starts with the fix-errors text followed by one line per error as field,
            // " : ", message, where field is the validator's address or port text followed by the
            // protocol name passed in above.
            JOptionPane.showMessageDialog(this, errorMessage, TEXT_ERROR_TITLE,
                    JOptionPane.ERROR_MESSAGE);
        }

        //returns TRUE when there is no error
        return !hasErrors;
    }

    /**
     * Writes into the visible fields, so the user sees them blank and getSettingsFromUI afterwards
     * returns empty strings for all eight.
     */
    private void clearAllInputInOrderToUseSystemSettings() {
        clearInputField(httpProxyAddressField);
        clearInputField(httpProxyPortField);
        clearInputField(httpsProxyAddressField);
        clearInputField(httpsProxyPortField);
        clearInputField(ftpProxyAddressField);
        clearInputField(ftpProxyPortField);
        clearInputField(socksProxyAddressField);
        clearInputField(socksProxyPortField);
    }

    private static void clearInputField(final JTextField field) {
        field.setText("");
    }

    /**
     * Writes the trimmed text back into each field, so both validation and getSettingsFromUI see
     * the same values.
     */
    private void sanitizeInputFields() {
        sanitizeField(httpProxyAddressField);
        sanitizeField(httpProxyPortField);
        sanitizeField(httpsProxyAddressField);
        sanitizeField(httpsProxyPortField);
        sanitizeField(ftpProxyAddressField);
        sanitizeField(ftpProxyPortField);
        sanitizeField(socksProxyAddressField);
        sanitizeField(socksProxyPortField);
    }

    /**
     * trim removes leading and trailing whitespace and control characters only, leaving inner
     * spaces such as "proxy host" in place for the URL check to judge.
     */
    private static void sanitizeField(final JTextField field) {
        String text = field.getText();
        text = text.trim();
        field.setText(text);
    }

}
