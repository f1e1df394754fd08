package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Mouse event listener to display media information in popup dialog
 *
 *
 */
public class WarningNotificationMouseListener extends MouseAdapter {

    private final JPanel container;
    private final MutableMediaBox mediaBox;

    public WarningNotificationMouseListener(JPanel container, MutableMediaBox mediaBox) {
        this.container = container;
        this.mediaBox = mediaBox;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        displayMessage(
                mediaBox.getMessage(),
                TranslationUtilUpload.getMessage("upload.error.file_system.inaccessible.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display arbitrary message in a pop up screen
     *
     * @param message message text
     * @param title title of the pop up
     * @param messageType type can be Error, Warning and Info message. See JOptionPane.
     */
    public void displayMessage(final String message, final String title, final int messageType) {
        // Swing components must be created on the event dispatch thread, so calls from other
        // threads are re-posted there with the same arguments.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    displayMessage(message, title, messageType);
                }
            });
            return;
        }

        JOptionPane pane = new JOptionPane(message, messageType);
        JDialog dialog = pane.createDialog(container, title);
        // Keeps the error in front of other windows so it is not hidden behind them.
        dialog.setAlwaysOnTop(true);

        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
    }
}
