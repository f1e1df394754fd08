package com.quatetix.mscope.viewer.component.collaboration.view;

import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders a cell that represents a candidate for collaboration. If the candidate is currently master, the check image will also be presented.
 * If the current candidate is undergoing a collaboration the label will get a light green, or light gray background color. The text will
 * get a red foreground to identify that this candidate is hosting the current collaboration (i.e. Master mode).
 *
 */
public class CollaboratorCellRenderer extends DefaultListCellRenderer {

    /**
     * Background for a user whose collaboration identifier equals the model's current
     * collaboration name.
     */
    private static final Color CURRENT_COLLABORATION_BACKGROUND = new Color(200, 241, 155);

    static ImageIcon checkIcon = new ImageIcon(CollaboratorCellRenderer.class.getClassLoader().getResource("images/collaboration/check.gif"));

    private  CollaborationModel model;

    public CollaboratorCellRenderer(CollaborationModel model)
    {
        this.model = model;
    }



    @Override
    public Component getListCellRendererComponent(
        JList jList, Object value, int index, boolean isSelected,
        boolean cellHasFocus)
    {
        // The superclass applies selection colours, font and border. Every branch below then sets
        // foreground, background and icon explicitly, because the list reuses one label for all
        // rows and values from the previous row would otherwise carry over.
        JLabel label = (JLabel)super.getListCellRendererComponent(
            jList, value, index, isSelected, cellHasFocus);

        // Every list element must be a CollaborationUser; any other value throws
        // ClassCastException here.
        CollaborationUser collaborator = (CollaborationUser)value;
        String userName = collaborator.getUsername();
        label.setText(userName);
        label.setToolTipText(userName);

        if(collaborator.isCollaborating())
        {

            // Green only for users in the session the model currently holds; users collaborating
            // in any other session get gray.
            if(collaborator.getCollaborationIdentifier().equals(model.getCollaborationName())) {
                label.setBackground(CURRENT_COLLABORATION_BACKGROUND);

            }
            else
                label.setBackground(Color.LIGHT_GRAY);


            // Red text marks the row whose user name equals the model's master, and only while the
            // model itself is collaborating.
            if(model.isCollaborating() && model.getMaster() != null && model.getMaster().equals(userName)) {

                    label.setForeground(Color.RED);


            } else {

                label.setForeground(Color.DARK_GRAY);
            }

            if (collaborator.isMaster()) {
                label.setIcon(checkIcon);
            }
            else {

                label.setIcon(null);
            }
        }
        else {

            // Users not collaborating get all three values reset, so a reused label does not keep
            // colours or the check icon from another row.
            label.setForeground(Color.BLACK);
            label.setBackground(Color.WHITE);
            label.setIcon(null);
        }

        return label;
    }
}
