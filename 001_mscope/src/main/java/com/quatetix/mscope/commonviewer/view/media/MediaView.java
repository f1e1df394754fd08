package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * View component for the Media panel of the MediaViewer. Displays a list of all the media boxes
 * incoming.
 */
public class MediaView extends JPanel implements Destroyable, MediaModel.Observer,
        ComponentListener {


    /**
     * Property name fired whenever a child MediaPanel is resized.
     */
    static final String CHILD_CHANGE_PROPERTY = "lastChildChange";

    private final MediaComponent mediaComponent;

    /**
     * Map of panels currently being drawn to the main media panel, keyed by file path.
     */
    private final HashMap<String, MediaPanel> panels;

    /**
     * List of existing MediaBoxes, to check for deletions and to ensure the order is the same.
     */
    private final List<MediaBox> existingMediaBoxPanels = new LinkedList<>();

    /**
     * Last directory that has been selected for the table.
     */
    private File lastDirectory = null;

    private AbstractButtonAction action;

    public MediaView(MediaComponent mediaComponent,AbstractButtonAction action) {
        super();
        // LinkedHashMap keeps panels in insertion order. Keys are absolute file paths, so a panel
        // is reused for the same file.
        panels = new LinkedHashMap<>();
        this.mediaComponent = mediaComponent;
        this.action = action;
        this.mediaComponent.getFilteredMediaModel().addModelObserver(this);

        init();
    }

    /**
     * When the model updates, the view updates its set of media boxes.
     */
    @Override
    public void update(final NewModelChangeEvent event) {
        // Only hands the work to updating, which makes sure it runs on the event dispatch thread.
        SwingUtils.doOnSwingEventThread(new Runnable() {

            @Override
            public void run() {
                updating();
            }

        });

    }

    public void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            return;
        }
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBackground(MediaViewConstants.WHITE);
    }

    @Override
    public void destroy() {
        // Delete model observers.
        mediaComponent.getFilteredMediaModel().deleteModelObserver(this);

        // Remove all panels and destroy them.
        cleanUpOldPanels();
    }

    /**
     * Syncs the panels with the filtered model. An empty model clears everything, and a new
     * directory starts over. Otherwise rows are kept while they match the new list in order, and
     * only the rest are added.
     */
    private void updating() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updating();
                }
            });
            return;
        }

        Tuple2<File, Iterable<MediaBox>> medias = mediaComponent.getFilteredMediaModel().getMedias();
        if (CollectionUtil.isEmpty(medias._2)) {
            cleanUpOldPanels();
        } else {
            if (hasDirectoryChanged(medias._1)) {
                cleanUpOldPanels();
            }

            Iterator<MediaBox> newMediaBoxesIterator = getIteratorForNewMediaBoxes(medias._2);

            addNewPanels(newMediaBoxesIterator);
        }


        // Swing does not lay out or repaint after add or remove by itself, so both calls are
        // needed.
        revalidate();
        repaint();
    }

    /**
     * Returns if the directory being added has been changed.
     *
     * @param directory
     *            the directory of the incoming media
     * @return true if there are no panels yet or the directory differs from the last one
     */
    private boolean hasDirectoryChanged(File directory) {
        // If we have no panels, treat it as changed.
        Iterator<MediaPanel> panelIterator = panels.values().iterator();
        // With no panels there is nothing to keep, so this returns early after recording the
        // directory.
        if (!panelIterator.hasNext()) {
            lastDirectory = directory;
            return true;
        }

        // Otherwise compare against the last directory.
        boolean sameDirectory = ObjectUtil.isEqual(lastDirectory, directory);
        lastDirectory = directory;
        return !sameDirectory;
    }

    /**
     * Returns the iterator for all the new Media Boxes. Also removes all the panels from the main
     * photo panel of needed.
     *
     * @param mediaBoxes
     *            the incoming media boxes
     * @return an iterator positioned at the first media box that has no panel shown yet
     */
    private Iterator<MediaBox> getIteratorForNewMediaBoxes(Iterable<MediaBox> mediaBoxes) {
        Iterator<MediaBox> mediaBoxIterator = mediaBoxes.iterator();
        // Going through the media boxes and checking to see if the media boxes have been added or
        // swapped around for any reason.
        for (MediaBox box : existingMediaBoxPanels) {
            if (!mediaBoxIterator.hasNext() || box != mediaBoxIterator.next()) {
                // If the media boxes are not the same, or gone, need to do a hard removal of all
                // the MediaPanels.
                existingMediaBoxPanels.clear();
                // Only the children are removed; panels stay in the map, so addNewPanels reuses
                // them by file path.
                removeAll();

                return mediaBoxes.iterator();
            }
        }
        // Positioned just after the matched prefix, so only boxes that have no row yet follow.
        return mediaBoxIterator;
    }

    /**
     * Adds any missing media to the panel.
     *
     * @param newMediaBoxesIterator
     *            the media boxes to add
     */
    private void addNewPanels(final Iterator<MediaBox> newMediaBoxesIterator) {
        // Row numbers count from 1 and odd rows are not even. With 0 existing rows, the first new
        // row gets (0+1)%2 = 1, which is odd. With 3 existing rows it gets 0, so row 4 is even.
        int rowEvenOddStatus = (existingMediaBoxPanels.size() + 1) % 2;

        while (newMediaBoxesIterator.hasNext()) {
            MediaBox mediaBox = newMediaBoxesIterator.next();

            MediaPanel mediaPanel = panels.get(mediaBox.getMediaFile().getAbsolutePath());
            if (mediaPanel == null) {
                mediaPanel = new MediaPanel(mediaBox, mediaComponent.getMediaSelectionModel(),
                        mediaComponent.getMediaModel(), action);
                // Add the component listener on the new panel.
                mediaPanel.addComponentListener(this);
                // Now that we have a new instance of the MediaPanel, add it in the panels map.
                panels.put(mediaBox.getMediaFile().getAbsolutePath(), mediaPanel);
            }

            // A reused panel may have moved to a new row, so its even/odd color is set again every
            // time.
            add(mediaPanel);
            mediaPanel.setEven(rowEvenOddStatus % 2 == 0);
            rowEvenOddStatus++;

            // Cache the media box panel.
            existingMediaBoxPanels.add(mediaBox);
        }
    }

    /**
     * Unlike the removal in getIteratorForNewMediaBoxes, this also destroys the panels and empties
     * the map, so later updates build fresh panels.
     */
    private void cleanUpOldPanels() {
        existingMediaBoxPanels.clear();
        removeAll();

        // Go through each of the MediaPanels and destroy them.
        for (MediaPanel panel : panels.values()) {
            panel.removeComponentListener(this);
            panel.destroy();
        }
        panels.clear();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The old value is null, so the event fires every time. Its new value is the resized
        // panel, the only components this view listens to.
        firePropertyChange(CHILD_CHANGE_PROPERTY, null, e.getSource());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // no listener
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // no listener
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // no listener
    }

}
