package com.quatetix.mscope.viewer.component.collaboration.view.tabs;

import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Closeable tab presentation. The closeable tab maintains a reference to the underlying collaboration session and collaboration UI
 * tab panel.
 */
public class CloseableTabbedPane extends JTabbedPane {

    private CollaborationModel collaborationModel;

    private CollaborationPanelView collaborationPanelView;

    public CloseableTabbedPane(int tabPlacement, int tabLayoutPolicy, CollaborationModel collaborationModel, CollaborationPanelView collaborationPanelView) {
        super(tabPlacement, tabLayoutPolicy);
        this.collaborationModel = collaborationModel;
        this.collaborationPanelView = collaborationPanelView;

        initScene();
    }


    private void initScene() {

        // The UI must be installed on the event dispatch thread. Construction off that thread
        // defers the install until the queued call runs.
        if (!SwingUtilities.isEventDispatchThread()) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    initScene();

                }
            });

            return;
        }

        // Calls super.setUI to get past this class's own setUI override, which ignores every call.
        super.setUI(new CloseableTabbedPaneUI(collaborationModel, collaborationPanelView));
    }


    /**
     * Ignores all UI changes, including updateUI calls from the JTabbedPane constructor or a
     * look-and-feel switch. The closeable UI installed by initScene therefore stays in place.
     */
    public void setUI(TabbedPaneUI ui) {
    }

    void close(int index) {


        /*
            Check if the current tab is the active collaboration tab.

        */
        boolean keepOpen = getTitleAt(index).equals(collaborationModel.getCollaborationName()) || getTitleAt(index).equals(collaborationModel.getCollaborationName() + " *");

        // The active collaboration tab stays open whether or not its title carries the " *" unread
        // marker.
        if(!keepOpen) {

            String privateKey = calculatePrivateTabKey(getTitleAt(index));

            // The key must match the one the chat tab was registered under. For example, title
            // "team" with no owner and last known user "u1" gives "collaboration-session-teamu1".
            collaborationPanelView.removeTabComponent("collaboration-session-" + privateKey);


            removeTabAt(index);

        }
    }

    private String calculatePrivateTabKey(String tabTitleValue) {

        // The key is built from the trimmed tab title.
        String privateKey = tabTitleValue.trim();


        privateKey += collaborationModel.getOwnerUserName() == null ? collaborationModel.getLastKnownUsername() : collaborationModel.getOwnerUserName();

        return privateKey;
    }

}
