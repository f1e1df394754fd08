/*
 * Sends a chat message through the controller when Enter is released in the text area, using the
 * configured collaboration type. Only keyReleased does any work.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

/**
 * Listens for ENTER key press activity for sending chat messages.
 */
public class SendChatMessageKeyListener
    implements KeyListener
{
    private CollaborationController controller;
    private JTextArea textArea;
    private String collabType;

    public SendChatMessageKeyListener(CollaborationController controller, JTextArea textArea, String collabType)
    {
        this.controller = controller;
        this.textArea = textArea;
        this.collabType = collabType;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
    }

    @Override
    public void keyReleased(KeyEvent e)
    {

        // Unlike the send button path, no newline is appended to the message here.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            try
            {
                // Plain Enter sends and clears the area; with Shift or Ctrl held, a newline is
                // added to the area instead of sending.
                if( !e.isShiftDown() && !e.isControlDown() ) {
                    controller.sendChatMessage(collabType, textArea.getText());
                    textArea.setText("");
                }
                else {
                    // append adds the newline at the end of the text, not at the caret position.
                    textArea.append("\n");
                }
            }
            catch (Exception e1)
            {
                // failures to send are ignored
            }
        }
    }

}
