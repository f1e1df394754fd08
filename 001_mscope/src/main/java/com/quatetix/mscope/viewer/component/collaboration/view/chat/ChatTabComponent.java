package com.quatetix.mscope.viewer.component.collaboration.view.chat;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * Encapsulation class for chat components.
 */
public class ChatTabComponent {
    /**
     * Displays the chat messages from all parties.
     */
    private final JTextPane messagesView;

    /**
     * The tab panel.
     */
    private final JPanel tabComponent;

    /**
     * The text chat component for user to type chat text.
     */
    private final JTextArea sendBox;

    /**
     * The send button reference.
     */
    private final JButton sendButton;

    /**
     * If the chat tab is active, chat messages can be sent, otherwise no messages can be sent. The <tt>active</tt>
     * flag helps to control this state of the <tt>ChatTabComponent</tt>.
     */
    private boolean active;

    /**
     * Creates a new instance.
     *
     * @param messagesView the incoming chat panel reference.
     * @param tabComponent the tab component.
     */
    public ChatTabComponent(JTextPane messagesView, JPanel tabComponent, JTextArea sendBox, JButton sendButton) {
        // enable and disable dereference sendBox and sendButton, so both must be non-null for
        // those calls to work.
        this.messagesView = messagesView;
        this.tabComponent = tabComponent;
        this.sendBox = sendBox;
        this.sendButton = sendButton;
    }

    /**
     * Gets the underlying <tt>JTextPane</tt> messages panel reference.
     *
     * @return the underlying <tt>JTextPane</tt> messages panel reference.
     */
    public JTextPane getMessagesView() {
        return messagesView;
    }

    /**
     * Gets the tab component.
     *
     * @return the tab component.
     */
    public JPanel getTabComponent() {
        return tabComponent;
    }

    /**
     * Indicates if the tab is active.
     * @return true, if the tab is active; false otherwise.
     */
    public boolean isActive() {
        // The constructor never sets this flag, so a new component reports inactive until enable
        // is called.
        return active;
    }

    /**
     * Disables the chat based on chat state being inactive.
     */
    public void disable() {
        /* disable the chat */
        active = false;

        // update the writing elements
        sendBox.setEnabled(false);
        // Gray marks the input as unusable. enable restores white, and the two methods must stay
        // symmetric.
        sendBox.setBackground(Color.LIGHT_GRAY);
        sendButton.setEnabled(false);
    }

    /**
     * Enables the chat based on chat state being active.
     */
    public void enable() {
        /* enable the chat */
        active = true;

        // update the writing elements
        sendBox.setEnabled(true);
        sendBox.setBackground(Color.WHITE);
        sendButton.setEnabled(true);
    }
}
