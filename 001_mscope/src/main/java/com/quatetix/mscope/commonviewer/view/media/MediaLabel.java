/*
 * Shows fixed text, and optionally the media box's image, and refreshes itself whenever the media
 * box reports a change. The box observer is registered in the constructor and removed in
 * destroy(); each update is moved onto the Swing event thread before it touches the label.
 */
package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Wraps the Swing JLabel with added uses.
 */
public class MediaLabel extends JLabel implements Destroyable {

    private final MediaBox mediaBox;
    private final boolean hasIcon;
    private final String text;

    public MediaLabel(final MediaBox mediaBox, final String text, final boolean hasIcon) {
        super(text);
        this.mediaBox = mediaBox;
        // Field initializers run before the constructor body, so the observer registered here is
        // already non-null.
        this.mediaBox.addModelObserver(mediaBoxObserver);
        this.text = text;
        this.hasIcon = hasIcon;
    }

    /**
     * Handles updates from the MediaBox.
     */
    private final MediaBox.Observer mediaBoxObserver = new MediaBox.Observer() {
        @Override
        public void update(final NewModelChangeEvent event) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        update(event);
                    }

                });
                return;
            }
            updateUI();
        }

        private void updateUI() {
            // Only labels created with hasIcon reload the image. The text is reset to the
            // constructor value, so it never follows the model.
            if (MediaLabel.this.hasIcon) {
                MediaLabel.this.setIcon(new ImageIcon(MediaLabel.this.mediaBox.getMediaImage()));
            }
            MediaLabel.this.setText(MediaLabel.this.text);
        }
    };

    @Override
    public void destroy() {
        mediaBox.deleteModelObserver(mediaBoxObserver);
    }

}
