/*
 * Brings the user online for the current slide's collaboration. If the collaboration client
 * already finds the user in the session for the slide's media, it registers without asking.
 * Otherwise it shows a username dialog, requires a non-blank name that the controller reports as
 * unique, and registers under that custom name. Invalid entries reopen the dialog by calling
 * actionPerformed again, with the error text and previous entry carried across calls in two static
 * fields. After registration the controller is initialised if it is not already running.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class GoOnlineActionListener
    implements ActionListener
{

    private static final Logger LOGGER = Logger.getLogger(GoOnlineActionListener.class);

    private CollaborationController controller;
    private JPanel userPanel;
    /**
     * Static, so the pending error text and last entry are shared by every instance; they are set
     * before each re-prompt and cleared on cancel or success.
     */
    private static String errorMessage;
    private static String enteredUsername;

    public GoOnlineActionListener(CollaborationController controller, JPanel userPanel)
    {
        this.controller = controller;
        this.userPanel = userPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Any exception from the session check or the silent registration falls through to the
            // prompt instead of aborting.
            boolean isUserInSession = controller.getCollaborationClient().isUserInSession(
                    controller.getCollaborationModel().getSlideReference().getGlobalMediaIdentifier());

            if (isUserInSession)
            {
                // The custom username is cleared before registerUser, so a name set by an earlier
                // prompt is not carried into this registration.
                controller.getCollaborationClient().setCustomUsername(null);
                controller.registerUser(controller.getCollaborationModel().getSlideReference());

                if (!controller.isRunning())
                {
                    controller.initController();
                }
                // Returning here skips the dialog entirely.
                return;
            }
        }
        catch (Exception ex)
        {
            LOGGER.error("could not check if user exists in session, will prompt user for name.", ex);
        }

        String title = TranslationUtil.getMessage("viewer.authentication.dialog.title");
        String message = TranslationUtil.getMessage("viewer.authentication.dialog.message");
        
        // Field prefill order: the text from the last failed attempt if any, else the model's last
        // known username, else empty; after a blank entry enteredUsername is "", so the field
        // reopens empty.
        String initialUsernameValue = "";
        if (controller.getCollaborationModel().getLastKnownUsername() != null)
        {
            initialUsernameValue = controller.getCollaborationModel().getLastKnownUsername();
        }

        JTextField customUsernameField = null;
        
        if (enteredUsername == null)
        {
            customUsernameField = new JTextField(initialUsernameValue);
        }
        else
        {
            customUsernameField = new JTextField(enteredUsername);
        }

        // The red error label is always built, which needs the error icon resource, but is added
        // to the dialog only when errorMessage is set.
        JLabel label = new JLabel(errorMessage, SwingConstants.LEFT);
        label.setForeground(Color.red);
        label.setIcon(getImageIcon("/images/error.png"));

        Object[] components = errorMessage == null ?
                new Object[] { message, customUsernameField } :
                new Object[] { message, customUsernameField, label };
        
        JOptionPane pane = new JOptionPane(components, JOptionPane.PLAIN_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION, getImageIcon("/images/online_32x32.png"));
        JDialog dialog = pane.createDialog(userPanel, title);

        dialog.setVisible(true);

        // getValue is null when the dialog is closed without a button, and 2 is
        // JOptionPane.CANCEL_OPTION; both clear the pending state and the usernames in model and
        // client.
        Integer value = (Integer) pane.getValue();
        if (value == null || value.intValue() == 2)
        {
            errorMessage = null;
            enteredUsername = null;
            
            controller.getCollaborationModel().setOwnerUserName(null);
            controller.getCollaborationClient().setCustomUsername(null);
        }
        else
        {
            String customUsername = customUsernameField.getText();
            try
            {
                // A blank or whitespace-only name sets the invalid message and reopens the dialog
                // by recursion; this call returns once the nested one finishes.
                if (customUsername == null || "".equals(customUsername.trim()))
                {
                	errorMessage = TranslationUtil.getMessage("viewer.authentication.dialog.invalid");
                    enteredUsername = "";
                    actionPerformed(e);
                }
                else
                {
                    // A duplicate name is kept in enteredUsername so the reopened field shows it
                    // next to the duplicate message.
                    boolean unique = controller.isUsernameUnique(customUsername,
                            controller.getCollaborationModel().getSlideReference());
                    if (!unique)
                    {
                    	errorMessage = TranslationUtil.getMessage("viewer.authentication.dialog.duplicate");
                        enteredUsername = customUsername;
                        actionPerformed(e);
                    }
                    else
                    {
                        // On success the pending state is cleared, and the name is set on both
                        // client and model before registerUser is called.
                        errorMessage = null;
                        enteredUsername = null;
                        
                        controller.getCollaborationClient().setCustomUsername(customUsername);
                        controller.getCollaborationModel().setCustomUsername(customUsername);
                        controller.registerUser(controller.getCollaborationModel().getSlideReference());

                        if (!controller.isRunning())
                        {
                            controller.initController();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Exceptions from the uniqueness check or registration are logged and the dialog
                // is not shown again.
                LOGGER.error("could not validate user uniqueness!", ex);
            }
        }
    }

    /**
     * Loads an icon from the classpath; the leading slash makes the path absolute from the
     * classpath root.
     */
    private ImageIcon getImageIcon(String imagePath)
    {
        URL imgURL = this.getClass().getResource(imagePath);
        return new ImageIcon(imgURL);
    }
}
