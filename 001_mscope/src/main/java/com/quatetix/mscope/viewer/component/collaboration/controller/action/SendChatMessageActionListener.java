/*
 * Sends the text area content through the controller as a chat message of the configured
 * collaboration type, then empties the area.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Listens for button activity for sending chat messages.
 */
public class SendChatMessageActionListener
    implements ActionListener
{
    private static final Logger LOGGER = Logger.getLogger(SendChatMessageActionListener.class);

    private CollaborationController controller;
    private JTextArea textArea;
    private String collabType;

    public SendChatMessageActionListener(CollaborationController controller, JTextArea textArea, String collabType)
    {
        this.controller = controller;
        this.textArea = textArea;
        this.collabType = collabType;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // A newline is appended to every message sent this way; the area is cleared only after
            // sendChatMessage returns, so on failure the typed text stays.
            controller.sendChatMessage(collabType, textArea.getText() + "\n");
            textArea.setText("");
        }
        catch (Exception e1)
        {
            // Failures are logged at info level only and not shown to the user.
            LOGGER.info("Error while trying to send chat message", e1);
        }
    }
}
