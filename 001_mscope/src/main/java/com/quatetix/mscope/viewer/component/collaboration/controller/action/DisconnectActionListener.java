/*
 * Confirms, then performs leaving a collaboration. The confirmation text depends on whether the
 * owner user is the master: the master gets one message, anyone else gets a message naming the
 * collaboration. Only a YES answer calls controller.sendDisconnect.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DisconnectActionListener
    implements ActionListener
{

    private static final Logger LOGGER = Logger.getLogger(DisconnectActionListener.class);

    private CollaborationController controller;
    private CollaborationPanelView collaborationPanelView;
    private CollaborationModel collaborationModel;

    public DisconnectActionListener(CollaborationController controller, CollaborationPanelView collaborationPanelView, CollaborationModel model)
    {
        this.controller = controller;
        this.collaborationPanelView = collaborationPanelView;
        this.collaborationModel = model;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        String message;
        // Names are compared ignoring case, so owner "Owner1" and master "owner1" count as master;
        // getOwnerUserName must not be null or equalsIgnoreCase throws.
        if (collaborationModel.getOwnerUserName().equalsIgnoreCase(collaborationModel.getMaster()))
        {
            message = TranslationUtil.getMessage("collaboration.dialog.text.disconnect.master");
        }
        else
        {
            // The collaboration name is passed as a parameter into the translated slave message.
            message = TranslationUtil.getMessage("collaboration.dialog.text.disconnect.slave",
                    collaborationModel.getCollaborationName());
        }

        String title = TranslationUtil.getMessage("collaboration.dialog.title.disconnect");

        int proceed = JOptionPane.showConfirmDialog(collaborationPanelView.getCollaborationPanel(), message,
            title, JOptionPane.YES_NO_OPTION);
        // Choosing No or closing the dialog sends nothing.
        if (proceed == JOptionPane.YES_OPTION)
        {
            try
            {
                controller.sendDisconnect();
            }
            catch (Exception e1)
            {
                // A failed sendDisconnect is only logged; the dialog has already closed and the
                // user sees no error.
                LOGGER.error("", e1);
            }
        }
    }
}
