/*
 * Swing panel that shows the view model's current sub-image as a fixed-size label. It builds its
 * layout on the event dispatch thread. It listens for CHANGED events from the view model and swaps
 * the label when the current image reference changes. destroy unregisters it.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.view.swing;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SubImageOverlayView extends JPanel implements ViewModelObserver {

    private final SubImagesOverlayViewModel model;
    private Image image;

    public SubImageOverlayView(SubImagesOverlayViewModel model) {

        this.model = model;
        initScene();

        // Registered after initScene; when built off the event dispatch thread, the layout is only
        // set later, once the posted task runs.
        model.addModelObserver(this);
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {

        if (event.isType(NewModelChangeEventType.CHANGED)) {

            updateScene();
        }
    }

    private void initScene() {

        // Off the event dispatch thread the method re-posts itself and returns, so this setup only
        // touches Swing state on that thread.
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

        updateScene();
    }

    private void updateScene() {

        final Image newImage = model.getCurrentSubImage();
        // Images are compared by reference, so getting the same object again does not rebuild the
        // label.
        if (newImage != image) {

            removeAll();

            image = newImage;

            if (image != null) {

                final ImageIcon icon = new ImageIcon(image);
                add(new JLabel(icon), BorderLayout.CENTER);
                // Preferred, minimum and maximum sizes all equal the icon's size so layouts keep
                // the panel at the image's dimensions.
                final Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                setPreferredSize(size);
                setMinimumSize(size);
                setMaximumSize(size);
            }

            // Needed after removeAll and add so the parent layout recomputes.
            revalidate();
        }
    }

    public void destroy() {
        model.deleteModelObserver(this);
    }
}
