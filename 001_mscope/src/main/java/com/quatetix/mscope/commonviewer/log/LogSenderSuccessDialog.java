/*
 * Shows a modal dialog with the absolute path of a log zip file and a support e-mail address, each
 * in a read-only field with a copy-to-clipboard button, plus a button that opens the system mail
 * client. The constructor must call initLanguage before initUI, because initUI and the mail
 * listener read the static text fields that initLanguage fills. The mail button builds a mailto
 * URI whose subject and body carry the file path and the current time. Closing by button or window
 * frame disposes the dialog.
 */
package com.quatetix.mscope.commonviewer.log;

import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.TextProvider;
import com.quatetix.mscope.commonviewer.common.util.ClipboardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Displays a dialog indicating that the user should send the generated zip file to the given
 * email address.
 *
 */
public class LogSenderSuccessDialog extends JDialog {

  /**
   * Required.
   */
  private static final long serialVersionUID = 6326387200568226853L;

  // Specify the dialog size
  private static final int WINDOW_WIDTH = 600;
  /**
   * Preferred, minimum and maximum sizes are all set from these values, so the dialog keeps a
   * fixed 600 by 310 size.
   */
  private static final int WINDOW_HEIGHT = 310;

  private static final String CHAR_ENCODING = "UTF-8";

  private static final Dimension size = new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT);

  /**
   * Column count for the file path field, which sets its preferred width; the e-mail field gets no
   * column count.
   */
  private static final int FIELD_SIZE = 20;
  private static final int HORIZONTAL_GAP_SIZE = 25;
  /**
   * Vertical gap placed in the header row's parallel group, giving that row at least this height.
   */
  private static final int HEADER_GAP = 50;

  /**
   * Resolved through ResourceLoader in setDialogIcon; if it cannot be found, no icon is set.
   */
  private static final String ICON_URL = "images/mScope-logo/mScope-icon-32x32.png";

  /**
   * These texts are static but are assigned in each constructor, so every instance reads whatever
   * the most recently constructed dialog loaded.
   */
  private static String TEXT_TITLE;
  private static String TEXT_HEADER;
  private static String TEXT_FILE_LOCATION;
  private static String TEXT_EMAIL_DESCRIPTION;
  private static String TEXT_COMPANY_EMAIL;
  private static String TEXT_FILE_CLOSE;
  private static String TEXT_FILE_COPY;
  private static String TEXT_OPEN_MAIL_CLIENT;
  private static String TEXT_ERROR_DIALOG_TITLE;
  private static String TEXT_ERROR_MAIL_CLIENT;

  private static String TEXT_MAIL_TITLE;
  private static String TEXT_MAIL_BODY;

  /**
   * Formats the send time as year-month-day, 'T', hours:minutes and the zone offset (XXX gives a
   * form such as +01:00); it is appended to the mail subject.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm XXX");

  private final Component parent;
  private final TextProvider textProvider;

  /**
   * Constructor for LogSenderSuccessDialog.
   *
   * @param parent the owner <code>Window</code>/<code>Component</code>. Set this to null if this
   *        window does not have an owner.
   * @param textProvider the text provider for the UI text.
   * @param file the zip <code>File</code> for the log files.
   */
  public LogSenderSuccessDialog(final Component parent, final TextProvider textProvider,
      final File file) {
    this.parent = parent;
    this.textProvider = textProvider;
    // Must run before initUI, which reads the text fields it assigns.
    initLanguage(file);

    initUI(file);
  }

  private void initLanguage(final File file) {
    TEXT_TITLE = this.textProvider.getMessage("sendlog.ui.success_dialog.title");
    TEXT_HEADER = this.textProvider.getMessage("sendlog.ui.success_dialog.header");
    TEXT_FILE_LOCATION = this.textProvider.getMessage("sendlog.ui.success_dialog.file_location");
    TEXT_EMAIL_DESCRIPTION =
        this.textProvider.getMessage("sendlog.ui.success_dialog.email_description");
    TEXT_COMPANY_EMAIL = this.textProvider.getMessage("support_email");
    TEXT_FILE_CLOSE = this.textProvider.getMessage("sendlog.ui.success_dialog.close");
    TEXT_FILE_COPY = this.textProvider.getMessage("sendlog.ui.success_dialog.copy");
    TEXT_OPEN_MAIL_CLIENT = this.textProvider.getMessage("sendlog.ui.success_dialog.open_mail_client");
    TEXT_ERROR_DIALOG_TITLE = this.textProvider.getMessage("sendlog.ui.error_dialog.title");
    TEXT_ERROR_MAIL_CLIENT = this.textProvider.getMessage("sendlog.ui.error_dialog.mail_client");

    // The absolute path is passed as a message argument, so the subject and body templates can
    // include the zip location.
    TEXT_MAIL_TITLE = this.textProvider.getMessage("sendlog.ui.success_dialog.email.title", file.getAbsolutePath());
    TEXT_MAIL_BODY = this.textProvider.getMessage("sendlog.ui.success_dialog.email.body", file.getAbsolutePath());
  }

  private void initUI(final File file) {
    setLayout(new BorderLayout());
    final JPanel mainPanel = new JPanel();
    setTitle(TEXT_TITLE);

    // Panel 1
    final JPanel detailsPanel = new JPanel();
    final JLabel headerLabel = new JLabel(TEXT_HEADER);
    final JLabel fileLocationLabel = new JLabel(TEXT_FILE_LOCATION);
    // The copy button copies this field's text, so what the user sees is exactly what reaches the
    // clipboard.
    final JTextField fileLocationField = new JTextField(file.getAbsolutePath(), FIELD_SIZE);
    final JButton copyFileLocationButton = new JButton(TEXT_FILE_COPY);
    final JLabel emailDescriptionLabel = new JLabel(TEXT_EMAIL_DESCRIPTION);
    final JTextField emailField = new JTextField(TEXT_COMPANY_EMAIL);
    final JButton copyEmailButton = new JButton(TEXT_FILE_COPY);
    final JButton mailToButton = new JButton(TEXT_OPEN_MAIL_CLIENT);

    // Not editable but still selectable; the white background keeps the fields from looking
    // disabled.
    fileLocationField.setEditable(false);
    fileLocationField.setBackground(Color.WHITE);
    emailField.setEditable(false);
    emailField.setBackground(Color.WHITE);

    GroupLayout gl = new GroupLayout(detailsPanel);
    gl.setAutoCreateGaps(true);
    gl.setAutoCreateContainerGaps(true);
    detailsPanel.setLayout(gl);
    // Three columns: the labels and fields, then both copy buttons centred, then the mail button
    // aligned trailing.
    gl.setHorizontalGroup(gl.createSequentialGroup()
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(HORIZONTAL_GAP_SIZE)
            .addComponent(headerLabel).addComponent(fileLocationLabel)
            .addComponent(fileLocationField).addComponent(emailDescriptionLabel)
            .addComponent(emailField))
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(copyFileLocationButton).addComponent(copyEmailButton))
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(mailToButton)));
    // Each copy button shares a row with the field it copies; the mail button sits on the e-mail
    // field's row.
    gl.setVerticalGroup(gl.createSequentialGroup()
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(headerLabel)
            .addGap(HEADER_GAP))
        .addGroup(
            gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fileLocationLabel))
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(fileLocationField).addComponent(copyFileLocationButton))
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(emailDescriptionLabel))
        .addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(emailField)
            .addComponent(copyEmailButton).addComponent(mailToButton)));

    // Panel 2
    final JPanel buttonPanel = new JPanel();
    // This BorderLayout is replaced by the GroupLayout set a few steps later.
    buttonPanel.setLayout(new BorderLayout());
    final JButton closeButton = new JButton(TEXT_FILE_CLOSE);
    gl = new GroupLayout(buttonPanel);
    gl.setAutoCreateGaps(true);
    gl.setAutoCreateContainerGaps(true);
    buttonPanel.setLayout(gl);
    gl.setHorizontalGroup(gl.createParallelGroup().addComponent(closeButton));
    gl.setVerticalGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(closeButton));

    // Main Panel
    gl = new GroupLayout(mainPanel);
    gl.setAutoCreateGaps(true);
    gl.setAutoCreateContainerGaps(true);
    mainPanel.setLayout(gl);
    gl.setHorizontalGroup(
        gl.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(detailsPanel).addComponent(
            buttonPanel, GroupLayout.Alignment.CENTER));
    gl.setVerticalGroup(gl.createSequentialGroup().addComponent(detailsPanel).addComponent(buttonPanel));

    // Add the listener for the copy email address to the clipboard button
    copyEmailButton.addActionListener(new ActionListener() {

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
        ClipboardUtil.copyToClipboard(emailField.getText());
      }
    });

    // Add the listener for the copy file location to the clipboard button
    copyFileLocationButton.addActionListener(new ActionListener() {

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
        ClipboardUtil.copyToClipboard(fileLocationField.getText());
      }
    });

    // Add the listener for the mailto button
    mailToButton.addActionListener(new ActionListener() {

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
        final Desktop desktop;
        // The Desktop instance is assigned inside the condition; short-circuiting means getDesktop
        // is called only when Desktop support exists.
        if (Desktop.isDesktopSupported()
            && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.MAIL)) {
          URI mailto;
          try {
            final Date now = new Date();
            final String date = LogSenderSuccessDialog.this.dateFormat.format(now);
            // A URI built from only a fragment percent-encodes characters such as spaces, and
            // getRawFragment returns that encoded form. '&' and '=' are legal in a fragment and
            // stay raw, so they are replaced by hand; otherwise they would split the mailto query.
            // Example: "a b&c" becomes "a%20b%26c".
            final String title = new URI(null, null, null, TEXT_MAIL_TITLE + ": " + date)
                .getRawFragment().replace("&", "%26").replace("=", "%3D");
            final String body = new URI(null, null, null, TEXT_MAIL_BODY).getRawFragment()
                .replace("&", "%26").replace("=", "%3D");

            // The support address is inserted without encoding, unlike the subject and body.
            mailto = new URI("mailto:" + TEXT_COMPANY_EMAIL + "?subject=" + title + "&body=" + body);
            desktop.mail(mailto);
          } catch (URISyntaxException | IOException ex) {
            // A malformed URI and a mail-client launch failure both lead to the same error
            // message.
            displayMailClientError();
          }
        } else {
          // Reached when the platform has no Desktop support or does not support the MAIL action.
          displayMailClientError();
        }
      }
    });

    // Add the listener for the close button
    closeButton.addActionListener(new ActionListener() {

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent e) {
        closeDialog();
      }
    });

    add(mainPanel, BorderLayout.CENTER);

    setPreferredSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    // Closing from the window frame disposes the dialog, just as the close button does.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Being modal, showDialog blocks the caller until the dialog is disposed.
    setModal(true);
    setDialogIcon();
    // With a null parent, Swing centres the dialog on the screen.
    setLocationRelativeTo(this.parent);
    // Pressing Enter triggers the mail button.
    mainPanel.getRootPane().setDefaultButton(mailToButton);
    mailToButton.requestFocus();
  }

  private void setDialogIcon() {
    final URL iconUrl = ResourceLoader.getResource(ICON_URL);
    // A missing resource leaves the platform's default window icon.
    if (iconUrl != null) {
      setIconImage(new ImageIcon(iconUrl).getImage());
    }
  }

  private void displayMailClientError() {
    // The error dialog's owner is this dialog's parent, not this dialog.
    JOptionPane.showMessageDialog(this.parent, TEXT_ERROR_MAIL_CLIENT, TEXT_ERROR_DIALOG_TITLE,
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Displays the dialog.
   */
  public void showDialog() {
    setVisible(true);
  }

  private void closeDialog() {
    // Releases the window; because the dialog is modal, this also returns control to the caller
    // blocked in showDialog.
    dispose();
  }
}
