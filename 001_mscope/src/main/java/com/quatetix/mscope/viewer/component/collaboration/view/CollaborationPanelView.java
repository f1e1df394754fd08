/*
 * Builds and keeps current a Swing sidebar panel for collaboration. The panel holds a username row
 * with online/offline buttons, the collaboration name with take-control and disconnect buttons, a
 * users list, an invitations list and a tabbed chat area. The view registers itself as an Observer
 * of a CollaborationModel, and each notification runs updateCollaborationUI. That method
 * recomputes button and panel visibility, creates or re-enables the current session's chat tab,
 * and then calls updateChatUI to append chat messages newer than the timestamps stored in the
 * model. Chat tabs live in chatTabs, keyed by "collaboration.chat.all" for the public tab or by
 * "collaboration-session-" plus collaboration name plus user name. Building and updating are
 * re-posted to the Swing event dispatch thread when called from any other thread.
 */
package com.quatetix.mscope.viewer.component.collaboration.view;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.AcceptActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.BecomeMasterActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.DisconnectActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.GoOfflineActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.GoOnlineActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.InviteActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.SendChatMessageActionListener;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.SendChatMessageKeyListener;
import com.quatetix.mscope.viewer.component.collaboration.model.AbstractCollaboratorListModel;
import com.quatetix.mscope.viewer.component.collaboration.model.AbstractGenericCollaborationListModel;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.view.chat.ChatTabComponent;
import com.quatetix.mscope.viewer.component.collaboration.view.menu.CollaborationAcceptRejectMenu;
import com.quatetix.mscope.viewer.component.collaboration.view.tabs.CloseableTabbedPane;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 *
 * View fragment for displaying the collaboration user interface.
 *
 */
public class CollaborationPanelView extends JPanel implements SidebarContent, Observer {

    /**
     * Shared formatter that produces the "(HH:mm:ss) " prefix put before the sender of each chat
     * line in updateChatUI.
     */
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");

    private static final Logger LOGGER = Logger.getLogger(CollaborationPanelView.class);

    /**
     * Observed model; setCollaborationModel moves the observer registration whenever this field
     * changes, so only the current model notifies this view.
     */
    private CollaborationModel collaborationModel;

    private CollaborationController controller;

    private JPanel collaborationPanel;

    private AbstractButton disconnectButton;

    private AbstractButton masterButton;

    private AbstractButton onlineButton;

    private AbstractButton offlineButton;

    private JPanel invitationPanel;

    private JComponent disconnectPanel;

    private JLabel collaborationNameText;

    /**
     * Holds the public chat tab and any session tabs; it is built with the model and this view,
     * which exposes removeTabComponent and getChatTabComponent.
     */
    private CloseableTabbedPane tabbedChatPane;

    private JLabel usernameLabel;

    /**
     * Tab key to chat component; the synchronized wrapper makes single get, put and remove calls
     * mutually exclusive, while updateTabComponentStatus iterates keySet outside the map lock.
     */
    private final Map<String, ChatTabComponent> chatTabs = Collections.synchronizedMap(new HashMap<String, ChatTabComponent>());

    /**
     * The model is set and observed before initScene, because the list models, renderer and action
     * listeners built there read collaborationModel.
     */
    public CollaborationPanelView(CollaborationController controller, CollaborationModel collaborationModel) {
        this.controller = controller;
        setCollaborationModel(collaborationModel);
        initScene();
    }

    private void initScene() {
        // Off the event dispatch thread the whole build is queued and this call returns early, so
        // the Swing fields stay null until the queued run completes.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        setLayout(new BorderLayout());

        // Shows no users when the model is gone or the session has expired; otherwise it shows
        // model.getUsers().
        JList usersList = new JList(new AbstractCollaboratorListModel(getCollaborationModel()) {
            @Override
            protected List<CollaborationUser> getCollaborators() {
                CollaborationModel model = CollaborationPanelView.this.getCollaborationModel();
                return model == null || model.isSessionExpired() ? Collections.<CollaborationUser>emptyList() : model.getUsers();
            }
        });
        usersList.setCellRenderer(new CollaboratorCellRenderer(collaborationModel));
        usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final InviteActionListener inviteAction = new InviteActionListener(controller, collaborationModel, usersList);
        usersList.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // A double click on a user runs the same invite action, with the list as event
                // source and "invite" as command.
                if (e.getClickCount() == 2) {
                    inviteAction.actionPerformed(new ActionEvent(e.getSource(), 0, "invite"));
                }
            }
        });

        // create invitations list box
        AbstractGenericCollaborationListModel listModel = new AbstractGenericCollaborationListModel() {
            @Override
            public int getSize() {
                // Reports size 0 when there is no model, no invitation list or an expired session;
                // getElementAt is only asked for indices below this size.
                return getModel() == null || getModel().getInvitations() == null ||
                    CollaborationPanelView.this.getCollaborationModel().isSessionExpired() ? 0 : getModel().getInvitations().size();
            }

            @Override
            public Object getElementAt(int i) {
                return getModel().getInvitations().get(i);
            }

            @Override
            public void update(Observable observable, Object arg) {
                // The cast assumes every notification argument is a ModelChangedEvent; only
                // "INVITATIONS" events refresh this list, and all other event types are ignored
                // here.
                boolean shouldBother = "INVITATIONS"
                    .equals(((ModelChangedEvent) arg).getEventType());
                if (shouldBother) {
                    // Marks the range from 0 to the current size as changed so the JList re-reads
                    // every entry.
                    fireContentsChanged(this, 0, getSize());
                }
            }
        };

        listModel.setModel(collaborationModel);
        JList invitationList = new JList(listModel) {
            @Override
            public String getToolTipText(MouseEvent e) {
                // locationToIndex gives -1 for an empty list, and then no tooltip is shown; the
                // cast requires invitation entries to be Strings.
                int index = locationToIndex(e.getPoint());
                if (-1 < index) {
                    return (String) getModel().getElementAt(index);
                }
                return null;
            }
        };

        invitationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final ActionListener acceptListener = new AcceptActionListener(controller, invitationList);
        invitationList.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double click on an invitation accepts it through the same listener the
                    // accept/reject menu receives.
                    acceptListener.actionPerformed(new ActionEvent(e.getSource(), 0, "accept"));
                }
            }
        });

        // The menu object is created with the controller, model, list and accept listener; this
        // class keeps no reference to it.
        new CollaborationAcceptRejectMenu(controller, collaborationModel, invitationList, acceptListener);

        collaborationPanel = new JPanel();
        collaborationPanel.setLayout(new BoxLayout(collaborationPanel, BoxLayout.Y_AXIS));

        collaborationNameText = new JLabel("");
        collaborationNameText.setAlignmentX(Component.LEFT_ALIGNMENT);
        collaborationNameText.setBorder(new EmptyBorder(0, 0, 3, 0));
        disconnectPanel = new JPanel();
        disconnectPanel.setLayout(new BoxLayout(disconnectPanel, BoxLayout.Y_AXIS));
        disconnectPanel.setBorder(new EmptyBorder(3, 0, 3, 0));
        disconnectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // username panel
        final JPanel usernamePanel = new JPanel();
        usernamePanel.setLayout(new BoxLayout(usernamePanel, BoxLayout.X_AXIS));
        usernamePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        usernameLabel = new JLabel();
        usernamePanel.add(usernameLabel);
        // The username panel is handed to GoOnlineActionListener as its component, and the button
        // is added right after the label.
        onlineButton = prepareOnlineButton(new JButton(), usernamePanel);
        usernamePanel.add(onlineButton);
        offlineButton = prepareOfflineButton(new JButton());
        usernamePanel.add(offlineButton);

        disconnectButton = prepareDisconnectButton(new JButton());
        masterButton = new JButton(TranslationUtil.getMessage("collaboration.button.take.control"));
        masterButton.addActionListener(new BecomeMasterActionListener(collaborationModel, controller));
        // Initial state only; updateCollaborationUI recomputes both flags from the same model
        // values on every notification.
        masterButton.setVisible(collaborationModel.isCollaborating());
        masterButton.setEnabled(collaborationModel.isSlave() && collaborationModel.isTakeMaster());

        JPanel subDisconnectPanel = new JPanel(new BorderLayout());
        subDisconnectPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        subDisconnectPanel.add(masterButton, BorderLayout.WEST);
        subDisconnectPanel.add(disconnectButton, BorderLayout.EAST);

        disconnectPanel.add(collaborationNameText);
        disconnectPanel.add(subDisconnectPanel);

        collaborationPanel.add(usernamePanel);
        collaborationPanel.add(disconnectPanel);

        JPanel usersPanel = new JPanel();
        usersPanel.setLayout(new BoxLayout(usersPanel, BoxLayout.Y_AXIS));
        usersPanel.setBorder(new EmptyBorder(3, 0, 3, 0));
        usersPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel usersLabel = new JLabel(TranslationUtil.getMessage("collaboration.label.users.title"), SwingConstants.LEFT);
        // Bold heading at 90% of the panel font size, e.g. a 12pt font gives 10.8pt.
        usersLabel.setFont(getFont().deriveFont(Font.BOLD, getFont().getSize() * 0.9F));
        usersLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        usersPanel.add(usersLabel);

        JScrollPane userScrollPane = new JScrollPane(usersList,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        userScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        usersPanel.add(userScrollPane);

        collaborationPanel.add(usersPanel);

        invitationPanel = new JPanel();
        invitationPanel.setLayout(new BoxLayout(invitationPanel, BoxLayout.Y_AXIS));
        invitationPanel.setBorder(new EmptyBorder(3, 0, 3, 0));
        invitationPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel invitationLabel = new JLabel(TranslationUtil.getMessage("collaboration.label.invitations.title"), SwingConstants.LEFT);
        invitationLabel.setFont(getFont().deriveFont(Font.BOLD, getFont().getSize() * 0.9F));
        invitationLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        invitationPanel.add(invitationLabel);

        JScrollPane invitationScrollPane = new JScrollPane(invitationList);
        invitationScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        invitationPanel.add(invitationScrollPane);

        collaborationPanel.add(invitationPanel);

        // The public tab is built with the warning text and must be stored under
        // "collaboration.chat.all", because updateChatUI and togglePublicChat fetch that key
        // without a null check.
        ChatTabComponent chatTabComponent
            = setupChatTab(true, true);
        chatTabs.put("collaboration.chat.all", chatTabComponent);
        tabbedChatPane = new CloseableTabbedPane(
            JTabbedPane.TOP,
            JTabbedPane.SCROLL_TAB_LAYOUT,
            collaborationModel, 
            this);
        tabbedChatPane.addTab(TranslationUtil.getMessage("viewer.chat.tab.all"),
            null,
            chatTabComponent.getTabComponent(),
            TranslationUtil.getMessage("viewer.chat.tab.all"));
        tabbedChatPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        collaborationPanel.add(tabbedChatPane);

        add(collaborationPanel, BorderLayout.NORTH);

        // Brings button states and chat contents in line with the model once the components exist.
        updateCollaborationUI();

    }

    @Override
    public void update(Observable observable, Object arg) {
        // Every model notification, whatever its argument, leads to a full refresh of buttons,
        // tabs and chat.
        updateCollaborationUI();
    }

    private void updateCollaborationUI() {
        // Observers may be notified on any thread, so the refresh is re-posted to the event
        // dispatch thread before any Swing component is touched.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateCollaborationUI();
                }
            });
            return;
        }

        CollaborationModel collaborationModel
            = this.collaborationModel;
        if (collaborationModel == null) {
            return; // nothing to do
        }

        boolean isCollaborating = collaborationModel.isCollaborating();

        // Take-control is enabled only for a slave participant whose model allows taking master.
        masterButton.setEnabled(collaborationModel.isSlave() && collaborationModel.isTakeMaster());

        disconnectButton.setEnabled(isCollaborating);
        masterButton.setVisible(isCollaborating);
        disconnectButton.setVisible(isCollaborating);
        disconnectPanel.setVisible(isCollaborating);

        // Online and offline buttons are mutually exclusive on whether an owner user name is set;
        // an expired session keeps the matching button visible but disabled.
        onlineButton.setEnabled(collaborationModel.getOwnerUserName() == null &&
            !collaborationModel.isSessionExpired());
        onlineButton.setVisible(collaborationModel.getOwnerUserName() == null);

        offlineButton.setEnabled(collaborationModel.getOwnerUserName() != null &&
            !collaborationModel.isSessionExpired());
        offlineButton.setVisible(collaborationModel.getOwnerUserName() != null);

        // A label created here replaces the field but is not added to disconnectPanel.
        if (collaborationNameText == null) {
            collaborationNameText = new JLabel("");
        }
        if (isCollaborating) {
            collaborationNameText.setText(TranslationUtil.getMessage("collaboration.label.name.title") + ": " + collaborationModel.getCollaborationName());
            // Session key example: collaboration "Review", no owner name and custom username
            // "guest" give key "collaboration-session-Reviewguest".
            String privateKey = collaborationModel.getCollaborationName()
                + (collaborationModel.getOwnerUserName() == null
                    ? collaborationModel.getCustomUsername()
                    : collaborationModel.getOwnerUserName());
            String qualifiedTabKey = "collaboration-session-" + privateKey;
            boolean sessionTabExists = chatTabs.get(qualifiedTabKey) != null;
            // The first update while collaborating creates and adds the session tab; later updates
            // find it and only re-enable the same component.
            if (!sessionTabExists) {

                ChatTabComponent chatTabComponent = setupChatTab(false, false);
                chatTabs.put(qualifiedTabKey, chatTabComponent);

                tabbedChatPane.addTab(collaborationModel.getCollaborationName(),
                    null,
                    chatTabComponent.getTabComponent(),
                    collaborationModel.getCollaborationName());
            } else {
                ChatTabComponent chatTabComponent = chatTabs.get(qualifiedTabKey);
                chatTabComponent.enable();
                chatTabs.put(qualifiedTabKey, chatTabComponent);
            }
        } else {
            collaborationNameText.setText("");
        }
        // Invitations are shown only when not collaborating and at least one invitation exists; a
        // null list counts as none.
        boolean canAcceptInvitations = !isCollaborating
            && collaborationModel.getInvitations() != null
            && collaborationModel.getInvitations().size() > 0;
        invitationPanel.setVisible(canAcceptInvitations);

        updateChatUI();

        // Clearing the preferred size lets the layout recompute it from the children after their
        // visibility changed.
        setPreferredSize(null);
    }

    private JButton prepareDisconnectButton(final JButton disconnectButton) {
        // The button starts disabled and hidden; updateCollaborationUI shows and enables it while
        // collaborating.
        disconnectButton.addActionListener(new DisconnectActionListener(controller, this, collaborationModel));
        disconnectButton.setText(TranslationUtil.getMessage("collaboration.button.disconnect"));
        disconnectButton.setEnabled(false);
        disconnectButton.setVisible(false);
        return disconnectButton;
    }

    private JButton prepareOnlineButton(final JButton onlineButton, JPanel component) {
        onlineButton.addActionListener(new GoOnlineActionListener(controller, component));
        onlineButton.setText(TranslationUtil.getMessage("viewer.action.go.online"));
        onlineButton.setEnabled(true);
        onlineButton.setVisible(true);
        return onlineButton;
    }

    private JButton prepareOfflineButton(final JButton offlineButton) {
        offlineButton.addActionListener(new GoOfflineActionListener(controller));
        offlineButton.setText(TranslationUtil.getMessage("viewer.action.go.offline"));
        offlineButton.setEnabled(false);
        offlineButton.setVisible(false);
        return offlineButton;
    }

    public CollaborationModel getCollaborationModel() {
        return collaborationModel;
    }

    public void setCollaborationModel(CollaborationModel collaborationModel) {
        // Detaching from the old model first means a replaced model no longer triggers updates;
        // passing null leaves the view observing nothing.
        if (this.collaborationModel != null) {
            this.collaborationModel.deleteObserver(this);
        }
        this.collaborationModel = collaborationModel;
        if (this.collaborationModel != null) {
            this.collaborationModel.addObserver(this);
        }
    }

    public JPanel getCollaborationPanel() {
        return collaborationPanel;
    }

    public void setCollaborationPanel(JPanel collaborationPanel) {
        this.collaborationPanel = collaborationPanel;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void setAsActive() {
    }

    @Override
    public void setAsInactive() {        
    }

    @Override
    public void destroy() {
        // Stops model notifications and drops the panel reference; the Swing children added to
        // this panel stay in place.
        setCollaborationModel(null);
        setCollaborationPanel(null);
    }

    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * Builds one chat tab: a read-only message pane above an input area in a split pane, plus a
     * send bar. isPublic chooses the chat type string handed to both send listeners, and
     * showWarning prepends an icon and a gray warning line.
     */
    private ChatTabComponent setupChatTab(boolean isPublic, boolean showWarning) {
        JTextPane chatViewTab = new JTextPane();
        chatViewTab.setEditable(false);
        if (showWarning) {
            Style def = StyleContext.getDefaultStyleContext().
                getStyle(StyleContext.DEFAULT_STYLE);
            StyledDocument allDoc = chatViewTab.getStyledDocument();
            Style allRegular = allDoc.addStyle("regular", def);
            StyleConstants.setForeground(allRegular, Color.GRAY);
            String warningMessage = " " + TranslationUtil.getMessage("viewer.chat.public.warning");
            try {
                // The icon goes in at the caret, which is at the start of the empty pane, and the
                // warning text is then appended after it, followed by a blank line.
                chatViewTab.insertIcon(getImageIcon("/images/control/eye_small.png"));
                allDoc.insertString(allDoc.getLength(), warningMessage + "\n\n", allRegular);
            } catch (BadLocationException e) {

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("could not insert warning message in the public tab ...", e);
                }
            }
        }
        JScrollPane chatViewScroller = new JScrollPane(chatViewTab,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Preferred sizes are 200x200 for the message view, 200x80 for the input box and 200x20
        // for the send bar.
        chatViewScroller.setPreferredSize(new Dimension(200, 200));
        chatViewScroller.setAutoscrolls(true);

        JTextArea chatSendMessageBox = new JTextArea();
        chatSendMessageBox.setLineWrap(true);
        chatSendMessageBox.setWrapStyleWord(true);

        JScrollPane chatSendScroller = new JScrollPane(chatSendMessageBox,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        chatSendScroller.setPreferredSize(new Dimension(200, 80));

        // Session tabs pass only the "collaboration-session-" prefix, without collaboration or
        // user name, to the send listeners.
        String chatType = (isPublic ? "collaboration.chat.all"
            : "collaboration-session-");
        chatSendMessageBox.addKeyListener(new SendChatMessageKeyListener(controller, chatSendMessageBox, chatType));

        JPanel chatControlPanel = new JPanel();
        chatControlPanel.setLayout(new BorderLayout());
        JButton sendButton = new JButton(
            TranslationUtil.getMessage("viewer.chat.action.send"));
        sendButton.addActionListener(
            new SendChatMessageActionListener(controller, chatSendMessageBox, chatType));
        chatControlPanel.add(sendButton, BorderLayout.EAST);

        chatControlPanel.setPreferredSize(new Dimension(200, 20));
        chatControlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        chatControlPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, chatViewScroller, chatSendScroller);
        splitPane.setOneTouchExpandable(true);
        // 80% of extra height goes to the message view, e.g. 100 extra pixels give 80 to messages
        // and 20 to the input box.
        splitPane.setResizeWeight(0.8d);

        JPanel chatPanel = new JPanel();
        chatPanel.setLayout(new BoxLayout(chatPanel, BoxLayout.Y_AXIS));
        chatPanel.setOpaque(true);
        chatPanel.add(splitPane);
        chatPanel.add(chatControlPanel);
        chatPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        return new ChatTabComponent(chatViewTab, chatPanel, chatSendMessageBox, sendButton);
    }

    /**
     * Refreshes the username label, appends chat messages not yet shown and records the latest
     * appended timestamps in the model. It then enables only the public tab and the current
     * session's tab, and enables the public tab only while an owner user name is set.
     */
    private void updateChatUI() {
        CollaborationModel model = collaborationModel;
        if (model == null) {
            return;
        }
        // Label text is the last known username plus a space; the gray offline icon is used when
        // no owner user name is set.
        String userText = model.getLastKnownUsername() + " ";
        ImageIcon userIcon = model.getOwnerUserName() == null
            ? getImageIcon("/images/user-offline.gif")
            : getImageIcon("/images/user.gif");
        usernameLabel.setText(userText);
        usernameLabel.setIcon(userIcon);
        List<ChatMessage> chatMessages
            = model.getChatMessages();
        if (chatMessages != null) {

            Style def = StyleContext.getDefaultStyleContext().
                getStyle(StyleContext.DEFAULT_STYLE);
            JTextPane publicViewBox = chatTabs.get("collaboration.chat.all").getMessagesView();
            StyledDocument allDoc = publicViewBox.getStyledDocument();

            // When no tab exists for the current session, sessionDoc stays a detached document, so
            // styles added to it are never shown.
            StyledDocument sessionDoc = new DefaultStyledDocument();
            String collabName = model.getCollaborationName();
            String userName = model.getOwnerUserName();
            // Empty collaboration name becomes "", and an empty owner name falls back to the
            // custom username, e.g. name "Review" with owner "ann" gives "Reviewann".
            String privateKey
                = (!StringUtils.isEmpty(collabName) ? collabName : "")
                + (!StringUtils.isEmpty(userName) ? userName : model.getCustomUsername());
            boolean sessionTabExists
                = chatTabs.containsKey("collaboration-session-" + privateKey);
            if (sessionTabExists) {
                sessionDoc = chatTabs.get("collaboration-session-" + privateKey).getMessagesView().getStyledDocument();
            }

            Style allRegular = allDoc.addStyle("regular", def);
            Style allBold = sessionDoc.addStyle("bold", allRegular);
            StyleConstants.setBold(allBold, true);

            Style sessionRegular = sessionDoc.addStyle("regular", def);
            Style sessionBold = sessionDoc.addStyle("bold", sessionRegular);
            StyleConstants.setBold(sessionBold, true);

            // Zero means nothing was appended in this pass; the model timestamps are then left
            // unchanged.
            long lastAllMessageTimeNano = 0;
            long lastSessionMessageTimeNano = 0;

            for (ChatMessage chatMessage : chatMessages) {
                try {
                    String timeLabel = "(" + timeFormatter.format(new Date(chatMessage.getTimeSentNano() / 1000)) + ") ";
                    // An empty recipient marks a public message; a recipient starting with the
                    // session prefix marks a session message; any other recipient is skipped here.
                    boolean isPublic
                        = StringUtils.isEmpty(chatMessage.getToUser());
                    boolean isSession
                        = chatMessage.getToUser() != null
                        && chatMessage.getToUser().startsWith("collaboration-session-");

                    // Only messages strictly newer than the stored time are appended, so repeated
                    // notifications don't duplicate text, e.g. stored 500 and messages at 400, 600
                    // and 700 append the last two.
                    boolean isPublicNew = model.getLastAllChatMessageTime()
                            < chatMessage.getTimeSentNano();
                    if (isPublic && isPublicNew) {
                        // Moving the caret to the end before inserting keeps the pane at the
                        // newest text.
                        publicViewBox.setCaretPosition(publicViewBox.getDocument().getLength());
                        allDoc.insertString(allDoc.getLength(), timeLabel + chatMessage.getFromUser() + ":\n", allBold);
                        allDoc.insertString(allDoc.getLength(), chatMessage.getMessage(), allRegular);

                        // This records the timestamp of the last appended message, which is the
                        // newest one only when the list is in time order.
                        lastAllMessageTimeNano = chatMessage.getTimeSentNano();
                    } else if (isSession && sessionTabExists) {
                        // The recipient already starts with "collaboration-session-", so adding
                        // the user name forms a chatTabs key.
                        String theUserName = (model.getOwnerUserName() == null
                            ? model.getCustomUsername()
                            : model.getOwnerUserName());

                        ChatTabComponent chatTabComponent = chatTabs.get(chatMessage.getToUser() + theUserName);
                        boolean isSessionNew = model.getLastSessionChatMessageTime()
                                < chatMessage.getTimeSentNano();

                        // A session message is appended only when it is newer than the stored
                        // session time and its tab is active; the text always goes into the
                        // current session's document.
                        if (isSessionNew
                            && chatTabComponent.isActive()) {

                            JTextPane sessionViewBox = chatTabs.get("collaboration-session-" + privateKey).getMessagesView();
                            sessionViewBox.setCaretPosition(sessionViewBox.getDocument().getLength());
                            sessionDoc.insertString(sessionDoc.getLength(), timeLabel + chatMessage.getFromUser() + ":\n", sessionBold);
                            sessionDoc.insertString(sessionDoc.getLength(), chatMessage.getMessage(), sessionRegular);

                            lastSessionMessageTimeNano = chatMessage.getTimeSentNano();
                        }
                    }
                } catch (Exception e) {

                    LOGGER.error("Could not insert chat message: "
                        + chatMessage.toString(), e);
                }
            }

            // Store a timestamp only if at least one message was appended, so an update with no
            // new messages keeps the old marker.
            if (lastAllMessageTimeNano != 0) {
                model.setLastAllChatMessageTime(lastAllMessageTimeNano);
            }
            if (lastSessionMessageTimeNano != 0) {
                model.setLastSessionChatMessageTime(lastSessionMessageTimeNano);
            }
        }
        updateTabComponentStatus();
        // Public chat is usable only while an owner user name is set, matching the visibility of
        // the offline button.
        if (model.getOwnerUserName() == null) {
            togglePublicChat(false);
        } else {
            togglePublicChat(true);
        }
        tabbedChatPane.repaint();
    }

    private void updateTabComponentStatus() {
        CollaborationModel model
            = collaborationModel;
        if (model == null) {
            return;
        }
        // Every tab except the public one and the current session's tab is disabled, and the
        // current session's key is rebuilt the same way as in updateCollaborationUI.
        for (String key : chatTabs.keySet()) {
            ChatTabComponent chatComponent = chatTabs.get(key);
            String privateKey = model.getCollaborationName()
                + (model.getOwnerUserName() == null
                    ? model.getCustomUsername()
                    : model.getOwnerUserName());

            String qualifiedKey = "collaboration-session-" + privateKey;
            boolean shouldDisable
                = !key.equals("collaboration.chat.all")
                && !key.equals(qualifiedKey);

            if (shouldDisable) {
                chatComponent.disable();
            } else {
                chatComponent.enable();
            }

            // Puts back the same component object under its own key, so the map keeps the same set
            // of keys.
            chatTabs.put(key, chatComponent);
        }
    }

    public void removeTabComponent(String title) {
        // Only the map entry is removed; the tab itself is not removed from tabbedChatPane here.
        this.chatTabs.remove(title);
    }

    public ChatTabComponent getChatTabComponent(String title) {
        return this.chatTabs.get(title);
    }

    public void togglePublicChat(boolean enable) {
        // Assumes the public tab is registered, as initScene does under this key.
        ChatTabComponent publicComponent = getChatTabComponent(
            "collaboration.chat.all");
        if (enable) {
            publicComponent.enable();
        } else {
            publicComponent.disable();
        }
        chatTabs.put("collaboration.chat.all", publicComponent);
    }

    public ImageIcon getImageIcon(String imagePath) {
        // A path starting with "/" is resolved from the classpath root; getResource returns null
        // when the image is absent.
        URL imgURL = getClass().getResource(imagePath);
        return new ImageIcon(imgURL);
    }

}
