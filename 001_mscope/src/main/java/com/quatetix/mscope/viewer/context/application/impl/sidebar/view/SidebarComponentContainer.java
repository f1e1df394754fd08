/*
 * Wraps one section's content in a panel with a gradient title bar on top, titled from the section
 * model, and the content below it. Showing or hiding the panel is forwarded to the content as
 * activation calls, and its id is taken from the section model.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class SidebarComponentContainer extends JPanel implements Destroyable {

    private SidebarSectionModel sectionModel;
    private SidebarContent component;

    public SidebarComponentContainer(SidebarContent component, SidebarSectionModel sectionModel) {
        this.component = component;
        this.sectionModel = sectionModel;
        // Built off the Swing event thread, the panel stays empty until the queued initScene call
        // runs.
        initScene();
    }

    private void initScene() {
        // Off the event thread the method queues itself and returns, so the Swing tree is only
        // touched on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        JLabel label = new JLabel(sectionModel.getTitle()) {
            @Override
            protected void paintComponent(Graphics g) {
                // Fills the whole label with a vertical gradient, light gray at the top to gray at
                // the bottom, on a copy of the Graphics so the caller's state is not changed.
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setPaint(new GradientPaint(0f, 0f, Color.LIGHT_GRAY, 0f, getSize().height, Color.GRAY));
                g2d.fillRect(0, 0, getSize().width, getSize().height);
                g2d.dispose();

                // While opaque, the look and feel would paint the plain background over the
                // gradient; opacity is turned off only while the text is drawn and then restored.
                setOpaque(false);
                super.paintComponent(g);
                setOpaque(true);
            }
        };
        label.setBorder(new EmptyBorder(3, 3, 3, 3));
        label.setOpaque(true);
        labelPanel.add(label, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel(new BorderLayout());
        // Content that brings its own toolbar starts flush under the title; other content gets 9
        // pixels of top padding.
        contentPanel.setBorder(new EmptyBorder(component.hasToolbar() ? 0 : 9, 3, 3, 3));
        contentPanel.add(component.asComponent(), BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(labelPanel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        revalidate();
    }

    @Override
    public void destroy() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            return;
        }

        removeAll();
    }

    public String getID() {
        return sectionModel.getIdentifier();
    }

    @Override
    public void setVisible(boolean aFlag) {
        // Acts only on a real change: setAsActive runs before the panel is shown and setAsInactive
        // before it is hidden, so repeated calls with the same flag do not notify the content
        // again.
        if (aFlag != isVisible()) {
            if (aFlag) {
                component.setAsActive();
            } else {
                component.setAsInactive();
            }
            super.setVisible(aFlag);
        }
    }
}
