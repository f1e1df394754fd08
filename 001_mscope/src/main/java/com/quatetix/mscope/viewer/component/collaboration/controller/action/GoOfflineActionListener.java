/*
 * Turns the go-offline action into a call to controller.goOffline. Any exception is logged rather
 * than being allowed to reach the Swing event thread.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller.action;

import com.quatetix.mscope.viewer.component.collaboration.controller.CollaborationController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class GoOfflineActionListener implements ActionListener
{

    private static final Logger LOGGER = Logger.getLogger(GoOfflineActionListener.class);

    private CollaborationController controller;

    public GoOfflineActionListener(CollaborationController controller)
    {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            controller.goOffline();
        }
        catch (Exception e)
        {
            // Both checked and runtime exceptions land here, and the action ends without feedback
            // to the user.
            LOGGER.error("Could not unregister user to go offline." , e);
        }
    }
}
