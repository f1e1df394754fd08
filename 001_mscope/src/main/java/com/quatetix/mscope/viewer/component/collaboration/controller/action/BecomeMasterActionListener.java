/*
 * Lets a slave participant ask, through the controller, to become master of the current
 * collaboration. Clicks do nothing when the model does not report this user as a slave.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class BecomeMasterActionListener
    implements ActionListener
{
    private static final Logger LOGGER = Logger.getLogger(BecomeMasterActionListener.class);

    private CollaborationController collaborationController;
    private CollaborationModel collaborationModel;

    public BecomeMasterActionListener(CollaborationModel collaborationModel, CollaborationController collaborationController)
    {
        this.collaborationModel = collaborationModel;
        this.collaborationController = collaborationController;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        // Only the slave role reaches becomeMaster; a master or non-collaborating user's click
        // ends here.
        if (collaborationModel.isSlave())
        {
            try
            {
                collaborationController.becomeMaster();
            }
            catch (Exception e1)
            {
                // Exceptions from becomeMaster are logged with an empty message and not shown to
                // the user.
                LOGGER.error("", e1);

            }
        }
    }

}
