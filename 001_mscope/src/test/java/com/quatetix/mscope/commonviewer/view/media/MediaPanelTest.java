/*
 * Builds a MediaPanel for one media box on the event thread, gathers its MediaLabels, then
 * destroys the panel and overwrites every label's text. It then changes the box's message and
 * checks that no label picks up the change.
 */
package com.quatetix.mscope.commonviewer.view.media;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.commonviewer.component.media.MediaModelImpl;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModelImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Walks the component tree depth first, collecting labels and descending into every other
     * container.
     */
    private static void collectLabels(Container container, List<MediaLabel> labels) {
        for (Component child : container.getComponents()) {
            if (child instanceof MediaLabel) {
                labels.add((MediaLabel) child);
            } else if (child instanceof Container) {
                collectLabels((Container) child, labels);
            }
        }
    }

    /** A row that is taken down (the list filtered, or cleared) no longer follows its media's changes. */
    @Test
    public void theLabelsOfADestroyedRowNoLongerFollowTheirMedia() throws Exception {
        File slide = folder.newFile("slide.png");
        MediaBoxImpl box = new MediaBoxImpl(slide, "slide.png", 10);
        MediaModelImpl model = new MediaModelImpl(new SelectionDirectoryModelImpl(), folder.getRoot());
        final MediaPanel[] panel = new MediaPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new MediaPanel(box, new MediaSelectionModelImpl(false), model, null));
        List<MediaLabel> labels = new ArrayList<MediaLabel>();
        collectLabels(panel[0], labels);
        // Five labels are expected in a row built for one media box.
        assertEquals(5, labels.size());

        SwingUtilities.invokeAndWait(() -> {
            // Destroying the panel and overwriting the labels in one event-thread task leaves no
            // point between the two where an update could slip in.
            panel[0].destroy();
            for (MediaLabel label : labels) {
                label.setText("gone");
            }
        });
        box.setMessage("uploaded");
        // Waits until every event queued before it has run, so a label update posted by setMessage
        // would already be visible.
        SwingUtilities.invokeAndWait(() -> { });

        for (MediaLabel label : labels) {
            assertEquals("gone", label.getText());
        }
    }
}
