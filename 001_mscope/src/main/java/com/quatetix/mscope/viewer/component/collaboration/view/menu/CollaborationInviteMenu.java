/*
 * Context menu with a single Invite item, enabled only while the model reports master. The item's
 * InviteActionListener receives the controller, the model and the item list as they are when the
 * popup is filled.
 */
package com.quatetix.mscope.viewer.component.collaboration.view.menu;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.controller.action.InviteActionListener;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.util.Observable;

import javax.swing.JList;
import javax.swing.JMenuItem;

public class CollaborationInviteMenu extends AbstractCollaborationMenuTool {
    public CollaborationInviteMenu(CollaborationController collaborationController, CollaborationModel collaborationModel, JList itemList) {


        super(collaborationController, collaborationModel, itemList);

    }


    @Override
    public void populateItems(boolean disableCollaborationEntry) {

        getPopup().removeAll();


        JMenuItem menuItem = new JMenuItem(TranslationUtil.getMessage("collaboration.menu.invite"));
        menuItem.addActionListener(new InviteActionListener(getCollaborationController(), getCollaborationModel(), getItemList()));
        // The flag goes straight to setEnabled, so true enables the item.
        menuItem.setEnabled(disableCollaborationEntry);
        getPopup().add(menuItem);

        getPopup().setBorderPainted(true);
        getPopup().setSize(190, getPopup().getHeight());


    }

    @Override
    protected boolean isPopupElementEnabled(CollaborationModel collaborationModel) {
        // Expects a non-null model.
        return collaborationModel.isMaster();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Only a visible popup is rebuilt; otherwise the popup listener fills it the next time it
        // shows.
        if(getPopup().isVisible()) {

            // The notifying Observable is cast to CollaborationModel, which holds for the model
            // registered in the base class.
            CollaborationModel collaborationModel = (CollaborationModel)o;
            boolean enableCollaborationEntry = isPopupElementEnabled(collaborationModel);
            populateItems(enableCollaborationEntry);
        }
    }
}
