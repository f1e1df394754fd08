/*
 * Context menu that offers Accept and Reject for a selected list entry, with both items enabled
 * only while the model holds at least one invitation. Accept runs the listener passed in by the
 * caller; Reject uses a RejectActionListener built on the controller and the item list.
 */
package com.quatetix.mscope.viewer.component.collaboration.view.menu;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.RejectActionListener;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CollaborationAcceptRejectMenu extends AbstractCollaborationMenuTool {

    private ActionListener acceptListener;

    public CollaborationAcceptRejectMenu(CollaborationController collaborationController, CollaborationModel collaborationModel, JList itemList, ActionListener acceptListener) {
        super(collaborationController, collaborationModel, itemList);
        this.acceptListener = acceptListener;
    }

    @Override
    public void populateItems(boolean enablePopupElement) {

        // The popup is rebuilt from scratch each time, so old items and their listeners are
        // dropped rather than duplicated.
        getPopup().removeAll();

        JMenuItem menuItem = new JMenuItem(TranslationUtil.getMessage("collaboration.menu.accept"));
        menuItem.addActionListener(acceptListener);
        menuItem.setEnabled(enablePopupElement);
        getPopup().add(menuItem);

        menuItem = new JMenuItem(TranslationUtil.getMessage("collaboration.menu.reject"));
        menuItem.addActionListener(new RejectActionListener(getCollaborationController(), getItemList()));
        menuItem.setEnabled(enablePopupElement);
        getPopup().add(menuItem);

        getPopup().setBorderPainted(true);
        // Fixes the width at 190 pixels and keeps the current height.
        getPopup().setSize(190, getPopup().getHeight());
    }

    @Override
    public void update(Observable o, Object arg) {

        boolean enableCollaborationEntry = isPopupElementEnabled(getCollaborationModel());

        JPopupMenu popUp = getPopup();

        // Only an open popup is refreshed, so a menu that stays visible while invitations arrive
        // or vanish switches its items on or off.
        if(popUp != null && popUp.isVisible())
            populateItems(enableCollaborationEntry);
    }

    @Override
    protected boolean isPopupElementEnabled(CollaborationModel collaborationModel) {
        // False for a null model, a null invitation list, or an empty one.
        return collaborationModel != null && collaborationModel.getInvitations() != null && collaborationModel.getInvitations().size() > 0;
    }
}
