/*
 * Lays out status segments in a strip with a raised bevel. The strip uses a BorderLayout that
 * holds a west panel and an east panel, each with a horizontal BoxLayout, and its own center slot.
 * Construction and each add run on the event thread, and they reschedule themselves when called
 * from another thread. The returned Uninstaller removes the segment's component from all three
 * places.
 */
package com.quatetix.mscope.viewer.context.application.impl.status;

import com.quatetix.mscope.common.Uninstaller;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class StatusBarImpl extends JComponent implements StatusBar {

    /**
     * west and east are created in initScene, so they are null until it runs. Deferred adds queue
     * behind initScene because invokeLater runs tasks in order.
     */
    private JComponent west;
    private JComponent east;

    public StatusBarImpl() {
        initScene();
    }

    private void initScene() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        setLayout(new BorderLayout());
        west = new JPanel();
        west.setLayout(new BoxLayout(west, BoxLayout.X_AXIS));
        east = new JPanel();
        east.setLayout(new BoxLayout(east, BoxLayout.X_AXIS));
        west.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
        add(east, BorderLayout.EAST);
        add(west, BorderLayout.WEST);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        revalidate();
    }

    @Override
    public Uninstaller add(final StatusViewSegment statusViewSegment, StatusElementPosition position) {
        // The add may be deferred to the event thread, but the Uninstaller is returned at once.
        _add(statusViewSegment, position);
        return new Uninstaller.SwingUninstaller() {

            @Override
            protected void doUninstall() {
                // The Uninstaller does not record where the component went, so it removes it from
                // all three containers. Removing a component from a container that does not hold
                // it has no effect.
                JComponent component = statusViewSegment.asComponent();
                west.remove(component);
                east.remove(component);
                StatusBarImpl.this.remove(component);
            }
        };
    }

    private void _add(final StatusViewSegment statusViewSegment, final StatusElementPosition position) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        _add(statusViewSegment, position);
                    }
                });
            return;
        }

        JComponent component = statusViewSegment.asComponent();
        // Each segment gets a lowered bevel, set against the raised bevel of the bar.
        component.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        switch (position) {
            case WEST:
                west.add(component);
                break;
            case EAST:
                east.add(component);
                // East children are right-aligned within the east BoxLayout.
                component.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
                break;
            case CENTER:
                // BorderLayout keeps one center component, so a later CENTER add displaces the
                // earlier one from layout.
                add(component, BorderLayout.CENTER);
                break;
        }
    }

}
