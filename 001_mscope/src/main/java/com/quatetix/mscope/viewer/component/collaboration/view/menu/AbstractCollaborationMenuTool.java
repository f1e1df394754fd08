/*
 * Attaches a right-click popup menu to a JList and ties it to a CollaborationModel that it
 * observes. The constructor wires three things in order: it registers as an observer of the model,
 * adds a mouse listener to the list, and creates a popup whose listener rebuilds the items each
 * time the popup is about to show. Subclasses supply the items through populateItems, decide
 * through isPopupElementEnabled whether those items are enabled, and react to model changes in
 * update.
 */
package com.quatetix.mscope.viewer.component.collaboration.view.menu;

import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractCollaborationMenuTool implements Observer {
    private final CollaborationController collaborationController;
    private CollaborationModel collaborationModel;

    private JList itemList;
    private JPopupMenu popup;

    /**
     * Called with the result of isPopupElementEnabled whenever the popup is about to become
     * visible; implementations rebuild the popup's items.
     */
    public abstract void populateItems(boolean enablePopupElement);
    protected abstract boolean isPopupElementEnabled(CollaborationModel collaborationModel);

    @Override
    public abstract void update(Observable o, Object arg);


    /**
     * These setters run before any subclass field is assigned; the popup is only filled later,
     * when it is shown.
     */
    protected AbstractCollaborationMenuTool(CollaborationController collaborationController, CollaborationModel collaborationModel, JList itemList) {

        this.collaborationController = collaborationController;
        this.setCollaborationModel(collaborationModel);
        this.setItemList(itemList);
        this.setPopup(new JPopupMenu());
    }

    public void registerPopupMenu(Component c) {

        MouseListener popupListener = new PopupMouseListener();
        c.addMouseListener(popupListener);
    }

    class PopupMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // The popup opens only while a list row is selected, since getSelectedIndex returns -1
            // when none is. Both press and release reach this check because Swing platforms differ
            // in which of the two reports the popup trigger.
            if (e.isPopupTrigger() && getItemList().getSelectedIndex() != -1) {

                getPopup().show(e.getComponent(),  e.getX(), e.getY());
            }
        }

    }

    public CollaborationController getCollaborationController() {
        return collaborationController;
    }


    public CollaborationModel getCollaborationModel() {
        return collaborationModel;
    }

    /**
     * Detaches from the previous model first, so a replaced model no longer drives update; null is
     * accepted and leaves the tool unregistered.
     */
    public void setCollaborationModel(CollaborationModel collaborationModel) {


        if(this.collaborationModel != null)
            this.collaborationModel.deleteObserver(this);

        this.collaborationModel = collaborationModel;

        if(this.collaborationModel != null)
            this.collaborationModel.addObserver(this);
    }

    public JList getItemList() {
        return itemList;
    }

    /**
     * Each call adds another mouse listener to the given list.
     */
    public void setItemList(JList itemList) {
        this.itemList = itemList;
        this.registerPopupMenu(this.itemList);
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                populateItems(isPopupElementEnabled(getCollaborationModel()));
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {

            }
        });
    }
}
