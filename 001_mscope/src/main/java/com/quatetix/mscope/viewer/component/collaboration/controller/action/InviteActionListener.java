/*
 * Acts on the user selected in the users list. A user who is not collaborating gets an invitation.
 * A user already in this collaboration can be handed the master role, but only when this user is
 * master and the model's take-master flag is off. When no collaboration name is set yet, a dialog
 * asks for one and for whether the inviter takes or gives the master role; an existing name is
 * reused only when this user is master.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class InviteActionListener
    implements ActionListener
{
    private static final Logger LOGGER = Logger.getLogger(InviteActionListener.class);

    private CollaborationController controller;
    private CollaborationModel collaborationModel;
    private JList usersList;

    public InviteActionListener(CollaborationController controller, CollaborationModel collaborationModel, JList usersList)
    {
        this.controller = controller;
        this.collaborationModel = collaborationModel;
        this.usersList = usersList;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {

        // No selection means nothing to do; the cast assumes the list holds CollaborationUser
        // entries.
        CollaborationUser slaveObj = (CollaborationUser) usersList.getSelectedValue();
        if(slaveObj == null){
            return;
        }
        if (!slaveObj.isCollaborating())
        {
            inviteToCollaboration(slaveObj);
        }
        else
        {

            // Transfer needs all three: take-master flag off, this user master, and the selected
            // user's collaboration identifier equal to this collaboration's name (which must be
            // non-null here); otherwise the click is ignored.
            if (!collaborationModel.isTakeMaster() && collaborationModel.isMaster() &&
                collaborationModel.getCollaborationName().equals(slaveObj.getCollaborationIdentifier()))
            {
                transferMaster(slaveObj);
            }
        }

    }

    /**
     * Asks for confirmation with the target's username in the message; only OK calls assignMaster
     * with that username.
     */
    private void transferMaster(CollaborationUser slaveObj)
    {
        String giveMessage = MessageFormat.format(TranslationUtil.getMessage("collaboration.dialog.text.give.master"), slaveObj
                .getUsername());
        String giveTitle = TranslationUtil.getMessage("collaboration.title.give.master");
        int option = JOptionPane.showConfirmDialog(usersList, giveMessage, giveTitle, JOptionPane.OK_CANCEL_OPTION);
        if (option == JOptionPane.OK_OPTION)
        {

            try
            {
                controller.assignMaster(slaveObj.getUsername());
            }
            catch (Exception e1)
            {
                LOGGER.error("", e1);
            }

        }
    }

    private void inviteToCollaboration(CollaborationUser slaveObj)
    {

        boolean takeMaster = false;
        String collaborationId = collaborationModel.getCollaborationName();

        // With a name already set, a master reuses it, while a non-master has collaborationId
        // nulled so the final check sends nothing.
        if (collaborationId != null && !"".equals(collaborationId))
        {
            if (collaborationModel.isMaster() && slaveObj.isCollaborating())
            {
                JOptionPane.showMessageDialog(usersList,
                        MessageFormat.format(TranslationUtil.getMessage("collaboration.dialog.user.has.been.invited"),
                                slaveObj.getUsername()));
            }
            else if (!collaborationModel.isMaster())
            {
                collaborationId = null;
            }
        }
        else
        {
            String detail = TranslationUtil.getMessage("collaboration.dialog.text.enter.name.for.collaboration");
            String title = TranslationUtil.getMessage("collaboration.dialog.title.enter.name.for.collaboration");

            // The suggested name joins both usernames, so owner "owner1" and user "user2" give
            // "owner1 + user2".
            String initialSelectionValue = collaborationModel.getOwnerUserName() + " + " + slaveObj.getUsername();

            JTextField field = new JTextField(initialSelectionValue);

            String takeMasterLabel = TranslationUtil.getMessage("collaboration.dialog.text.take.master.label");
            String giveMasterLabel = TranslationUtil.getMessage("collaboration.dialog.text.give.master.label");
            JRadioButton takeMasterButton = new JRadioButton(takeMasterLabel);
            JRadioButton giveMasterButton = new JRadioButton(giveMasterLabel);
            ButtonGroup takeMasterGroup = new ButtonGroup();
            takeMasterGroup.add(takeMasterButton);
            takeMasterGroup.add(giveMasterButton);
            // Take master is preselected; the ButtonGroup keeps exactly one of the two buttons
            // chosen.
            takeMasterGroup.setSelected(takeMasterButton.getModel(), true);

            JOptionPane pane = new JOptionPane(new Object[] { detail, field, takeMasterButton, giveMasterButton },
                    JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

            JDialog dialog = pane.createDialog(usersList, title);
            dialog.setVisible(true);

            Integer value = (Integer) pane.getValue();
            // Closing the dialog (null) or pressing Cancel (2, CANCEL_OPTION) abandons the
            // invitation.
            if (value == null || value.intValue() == 2)
            {
                return;
            }

            // takeMaster is read only on this path; when a name already exists it stays false.
            takeMaster = takeMasterButton.isSelected();
            collaborationId = field.getText();

            if (collaborationId != null)
            {
                collaborationId = collaborationId.trim();
                // A name that is blank after trimming shows an error, then reaches the final
                // check, which skips sending.
                if ("".equals(collaborationId))
                {
                    String errorMessage = TranslationUtil.getMessage("collaboration.dialog.error.empty.name.for.collaboration");
                    String errorTitle = TranslationUtil.getMessage("collaboration.title.error.enter.name.for.collaboration");
                    JOptionPane.showMessageDialog(usersList, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        // Sends only for a non-null, non-empty identifier, which covers both the nulled non-master
        // case and the blank-name case.
        if (!(collaborationId == null || "".equals(collaborationId)))
        {
            try
            {
                controller.sendInvite(collaborationId, slaveObj, takeMaster);
            }
            catch (Exception e1)
            {
                LOGGER.error("", e1);
            }
        }
    }
}
