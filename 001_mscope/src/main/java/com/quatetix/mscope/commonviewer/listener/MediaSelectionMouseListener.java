/*
 * Turns mouse releases on one media box into changes of the shared selection model. A left double
 * click clears the selection, toggles this box and runs the action against the selection model.
 * When multiple selection is allowed, any other release adds the box with Control or Command held,
 * adds the range from the first selected box to this one with Shift held, and otherwise toggles
 * it.
 */
package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Mouse listeners for a particular media objects.
 *
 */
public class MediaSelectionMouseListener extends MouseAdapter {

    private final MediaBox mediaBox;
    private final MediaSelectionModel selectionModel;
    private final MediaModel mediaModel;
    private AbstractButtonAction action;
    /**
     * Compared with == against getModifiersEx(), so it matches only when this bit alone is set and
     * no other modifier is held.
     */
    private static final int COMMAND_KEY_MAC = 256; //2^8, command key on MAC

    private final boolean isMultipleSelectionAllowed;

    public MediaSelectionMouseListener(MediaBox mediaBox, MediaSelectionModel selectionModel, MediaModel mediaModel, AbstractButtonAction action) {
        this.mediaBox = mediaBox;
        this.selectionModel = selectionModel;
        this.mediaModel = mediaModel;
        this.action = action;

        // Read once here, so later changes to the model's setting are not seen by this listener.
        isMultipleSelectionAllowed = selectionModel.isMultipleSelectionAllowed();
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {

        // left
        if (mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() == 2) {
            selectionModel.unSelectAll();
            selectionModel.singleToggleMedia(mediaBox);

            //Consider execution of the Active Button
            action.setSelectionModel(selectionModel);
            action.run();
        } else {
            if (isMultipleSelectionAllowed) {
                if (mouseEvent.isControlDown() || mouseEvent.getModifiersEx() == COMMAND_KEY_MAC) {
                    selectionModel.selectMediaIncl(mediaBox);
                } else if (mouseEvent.isShiftDown()) {

                    List<MediaBox> mediaInRange = getMediaInRangeForSelection();
                    for (MediaBox box : mediaInRange) {
                        selectionModel.selectMediaIncl(box);
                    }

                } else {
                    selectionModel.singleToggleMedia(mediaBox);
                }
            } else {
                selectionModel.singleToggleMedia(mediaBox);
            }

        }
    }

    private List<MediaBox> getMediaInRangeForSelection() {
        List<MediaBox> rangeMedia = new ArrayList<>();

        // grab first selected
        boolean first = false;
        MediaBox firstSelectedMedia = null;
        // Takes the first box in the selection's iteration order; the flag stops the loop after
        // one element. An empty selection leaves it null and yields an empty range.
        for (MediaBox box : selectionModel.getSelectedMedia()) {
            if (first) {
                break;
            }

            firstSelectedMedia = box;
            first = true;
        }

        List<MediaBox> medias = new ArrayList<>();
        medias = CollectionUtil.fillListWithItems(mediaModel.getMedias()._2, medias);

        if (firstSelectedMedia != null) {
            // indexOf gives -1 for a box missing from the list, and after the swap a -1 lands in
            // beginIndex, so the bounds check returns an empty range. Example: with list [a, b, c,
            // d, e], selected d at index 3 and clicked b at 1 swap to the range 1..3, and since d
            // is already selected the result is [b, c].
            int beginIndex = medias.indexOf(firstSelectedMedia);
            int endIndex = medias.indexOf(mediaBox);

            if (beginIndex > endIndex) {
                int tmp = endIndex;
                endIndex = beginIndex;
                beginIndex = tmp;

            }

            if ((endIndex > medias.size() - 1) || (beginIndex < 0)) {
                return rangeMedia;
            }

            for (int i = beginIndex; i <= endIndex; i++) {
                MediaBox selectBox = medias.get(i);

                // if already selected, then ignore
                if (selectionModel.isSelected(selectBox)) {
                    continue;
                }

                // add to the final media
                rangeMedia.add(selectBox);
            }
        }

        return rangeMedia;
    }
}
