/*
 * Modal Swing dialog that asks the user for a directory in which a LogSender writes its log
 * archive. The constructor first loads all labels from the TextProvider, then builds the UI, which
 * reads those labels. The Browse button copies a directory picked in a directory-only file chooser
 * into the text field. Execute hands the field text, as a File, to executeSendLogs and closes the
 * dialog only when that call returns true. Cancel, or closing the window, disposes the dialog
 * without doing anything.
 */
package com.quatetix.mscope.commonviewer.log;

import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.TextProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog that ask the user to select a directory where to create the zip file of logs or other.
 */
public class LogSenderDialog extends JDialog {

    private static final long serialVersionUID = -7495103980482667984L;

    private static final int WINDOW_WIDTH = 560;
    private static final int WINDOW_HEIGHT = 200;
    /**
     * One 560 by 200 size, applied as the preferred, minimum and maximum size in initUI.
     */
    private static final Dimension size = new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT);

    /**
     * Column count for the location text field, not pixels.
     */
    private static final int FIELD_SIZE = 20;
    /**
     * Pixel indent placed before the label and text field column in the location panel.
     */
    private static final int HORIZONTAL_GAP_SIZE = 25;

    /**
     * Classpath resource looked up through ResourceLoader; if it is not found, setDialogIcon
     * leaves the default window icon.
     */
    private static final String ICON_URL = "images/mScope-logo/mScope-icon-32x32.png";

    /**
     * Static, so every construction overwrites these texts for all instances. initLanguage must
     * fill them before initUI reads them.
     */
    private static String TEXT_TITLE;
    private static String TEXT_DIR_LOCATION;
    private static String TEXT_EXECUTE;
    private static String TEXT_CANCEL;
    private static String TEXT_BROWSE;
    private static String TEXT_FILE_CHOOSER_TITLE;
    private static String TEXT_DIRECTORY;

    private final TextProvider textProvider;

    private JTextField fileLocationField;

    /**
     * Kept per dialog, so each Browse click reuses the same chooser and its current directory.
     */
    private JFileChooser fileChooser;

    public LogSenderDialog(Component parent, LogSender logSender, TextProvider textProvider) {
        this.textProvider = textProvider;
        // Order matters: initUI builds labels and buttons from the static texts, which are only
        // set here.
        initLanguage();
        initUI(parent, logSender);
    }

    private void initLanguage() {
        TEXT_TITLE = textProvider.getMessage("sendlog.ui.dialog.title");
        TEXT_DIR_LOCATION = textProvider.getMessage("sendlog.ui.dialog.dir_location");
        TEXT_EXECUTE = textProvider.getMessage("sendlog.ui.dialog.execute");
        TEXT_CANCEL = textProvider.getMessage("sendlog.ui.dialog.cancel");
        TEXT_BROWSE = textProvider.getMessage("sendlog.ui.dialog.browse");
        TEXT_FILE_CHOOSER_TITLE = textProvider.getMessage("sendlog.ui.dialog.file_chooser_title");
        TEXT_DIRECTORY = textProvider.getMessage("sendlog.ui.dialog.directory");
    }

    private void initUI(Component parent, final LogSender logSender) {
        setLayout(new BorderLayout());
        JLabel addressLabel = new JLabel(TEXT_DIR_LOCATION);
        JPanel mainPanel = new JPanel();
        this.setTitle(TEXT_TITLE);
        JPanel locationPanel = new JPanel();
        // Starts with the Desktop path, which may not exist; executeSendLogs reports an error and
        // returns false for a missing or non-directory path.
        fileLocationField = new JTextField(getDefaultLocation(), FIELD_SIZE);
        JButton browseButton = new JButton(TEXT_BROWSE);
        fileChooser = new JFileChooser(getDefaultLocation());
        fileChooser.setDialogTitle(TEXT_FILE_CHOOSER_TITLE);
        fileChooser.setMultiSelectionEnabled(false);
        // Together with the filter below, this limits both selection and display to directories.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }

            @Override
            public String getDescription() {
                return TEXT_DIRECTORY;
            }
        });

        // LAYOUT
        GroupLayout gl = new GroupLayout(locationPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        // Horizontally, the label and text field share one left-aligned column after the indent,
        // and the Browse button sits in a second column to their right.
        locationPanel.setLayout(gl);

        // @formatter:off
        gl.setHorizontalGroup(
            gl.createSequentialGroup()
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                            gl.createSequentialGroup()
                            .addGap(HORIZONTAL_GAP_SIZE)
                            .addGroup(
                                    gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(addressLabel)
                                    .addComponent(fileLocationField))
                                ))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(browseButton)));
        // Vertically, the label has a row of its own, and the field and Browse button share the
        // next row on a common baseline.
        gl.setVerticalGroup(
            gl.createSequentialGroup()
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addressLabel))
                .addGroup(
                        gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(fileLocationField)
                        .addComponent(browseButton)));
        // @formatter:on

        // buttons panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        JButton okButton = new JButton(TEXT_EXECUTE);
        JButton cancelButton = new JButton(TEXT_CANCEL);

        // LAYOUT
        gl = new GroupLayout(buttonPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        buttonPanel.setLayout(gl);

        // @formatter:off
        gl.setHorizontalGroup(
            gl.createSequentialGroup()
                .addComponent(okButton)
                .addComponent(cancelButton));
        // OK and Cancel sit side by side on one baseline row.
        gl.setVerticalGroup( 
           gl.createParallelGroup( GroupLayout.Alignment.BASELINE )
                .addComponent(okButton)
                .addComponent(cancelButton));
        // @formatter:on

        // LAYOUT
        gl = new GroupLayout(mainPanel);
        gl.setAutoCreateGaps(true);
        gl.setAutoCreateContainerGaps(true);
        mainPanel.setLayout(gl);

        // @formatter:off
        gl.setHorizontalGroup(
           gl.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(locationPanel)
                .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING) );
        // The location panel sits above the button panel, which is right-aligned through TRAILING
        // in the horizontal group.
        gl.setVerticalGroup(
           gl.createSequentialGroup()
                .addComponent(locationPanel)
                .addComponent(buttonPanel)
                );
        // @formatter:on

        // LISTENERS
        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Blocks until the chooser closes; only APPROVE_OPTION changes the field, so
                // cancelling keeps the current text.
                int status = fileChooser.showOpenDialog(LogSenderDialog.this);
                if (status == JFileChooser.APPROVE_OPTION) {
                    File dir = fileChooser.getSelectedFile();
                    fileLocationField.setText(dir.getAbsolutePath());
                }
            }
        });

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String locationFieldText = fileLocationField.getText();
                // Text is used exactly as typed; a relative path resolves against the process
                // working directory.
                File dir = new File(locationFieldText);
                // The sender shows its own error or success dialogs over this one. When it returns
                // false, the dialog stays open so the user can correct the path.
                boolean success = logSender.executeSendLogs(LogSenderDialog.this, dir);
                if (success) {
                    closeDialog();
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        // add panel to the ui
        add(mainPanel, BorderLayout.CENTER);

        // size
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        // Closing the window behaves like Cancel: the dialog is disposed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Because the dialog is modal, showDialog blocks its caller until closeDialog or a window
        // close disposes it.
        setModal(true);
        setDialogIcon();

        // A null parent centres the dialog on the screen.
        setLocationRelativeTo(parent);
        // Pressing Enter anywhere in the dialog triggers Execute.
        mainPanel.getRootPane().setDefaultButton(okButton);
        okButton.requestFocus();
    }

    private void setDialogIcon() {
        // May return null when the resource is missing, hence the check before building the image.
        URL iconUrl = ResourceLoader.getResource(ICON_URL);
        if (iconUrl != null) {
            this.setIconImage(new ImageIcon(iconUrl).getImage());
        }
    }

    private String getDefaultLocation() {
        // Desktop folder under the user's home; its existence is not checked here.
        File desktop = new File(System.getProperty("user.home"), "Desktop");
        return desktop.getAbsolutePath();
    }

    public void showDialog() {
        this.setVisible(true);
    }

    private void closeDialog() {
        dispose();
    }
}
