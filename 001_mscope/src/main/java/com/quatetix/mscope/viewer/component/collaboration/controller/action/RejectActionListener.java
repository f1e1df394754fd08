/*
 * Handles rejecting a collaboration invitation: it takes the identifier selected in the invitation
 * list and asks the controller to reject it. If nothing is selected, it shows a warning instead.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class RejectActionListener
    implements ActionListener
{

    private static final Logger LOGGER = Logger.getLogger(RejectActionListener.class);

    private CollaborationController controller;
    private JList invitationList;

    public RejectActionListener(CollaborationController controller, JList invitationList)
    {
        this.controller = controller;
        this.invitationList = invitationList;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The cast assumes the list holds String identifiers; getSelectedValue returns null when
        // no row is selected.
        String collaborationId = (String) invitationList.getSelectedValue();

        if (collaborationId == null)
        {
            String message = TranslationUtil.getMessage("collaboration.dialog.text.select.reject.invitation");
            String title = TranslationUtil.getMessage("collaboration.dialog.title.select.collaboration");
            // The warning is parented to the event source, cast to Component, so it appears over
            // the control that fired.
            JOptionPane.showMessageDialog((Component) e.getSource(), message, title,
                JOptionPane.WARNING_MESSAGE);

        }
        else
        {
            try
            {
                controller.sendReject(collaborationId);
            }
            catch (Exception e1)
            {
                // Failures from sendReject are only logged with an empty message; the user sees no
                // dialog.
                LOGGER.error("", e1);
            }
        }
    }
}
