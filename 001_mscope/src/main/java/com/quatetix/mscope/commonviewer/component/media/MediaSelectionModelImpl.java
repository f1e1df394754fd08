/*
 * Keeps the current media selection as a list in the order the boxes were added, and sends one
 * generic CHANGED notification to observers after each change. Every mutator edits the list and
 * then notifies. Membership tests go through MediaBox.equals, which for MediaBoxImpl compares only
 * the media file. The multiple-selection flag is fixed at construction and is only read back by
 * isMultipleSelectionAllowed.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MediaSelectionModelImpl extends
        AbstractNewModel<MediaSelectionModel.Observer> implements
        MediaSelectionModel {
    private final List<MediaBox> medias;
    private boolean isMultipleSelectionAllowed;

    public MediaSelectionModelImpl(boolean isMultipleSelectionAllowed) {
        super(Observer.ADAPTER);
        this.isMultipleSelectionAllowed = isMultipleSelectionAllowed;
        medias = new ArrayList<MediaBox>();
    }

    @Override
    public Iterable<MediaBox> getSelectedMedia() {
        // Copies into a new list, so callers get a snapshot that later selection changes do not
        // alter.
        List<MediaBox> list = new ArrayList<MediaBox>(medias.size());
        Object[] objs = medias.toArray();
        for (Object o : objs) {
            list.add((MediaBox) o);
        }

        return list;
    }

    public int getSelectedMediaCount() {
        return medias.size();
    }

    @Override
    public void singleToggleMedia(MediaBox mediaBox) {
        // Leaves exactly this one box selected: with [a, b] selected, toggling b gives [b].
        medias.clear();
        medias.add(mediaBox);
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

    @Override
    public void selectMediaIncl(MediaBox mediaBox) {
        // Toggles the box: with [a] selected, passing a gives [] and passing b gives [a, b].
        if (medias.contains(mediaBox))
            medias.remove(mediaBox);
        else
            medias.add(mediaBox);
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

    @Override
    public boolean isSelected(MediaBox mediaBox) {
        return medias.contains(mediaBox);
    }

    @Override
    public void selectAll(Iterable<MediaBox> mediaBoxes) {
        medias.clear();
        CollectionUtils.addAll(medias, mediaBoxes.iterator());
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

    @Override
    public void unSelectAll() {
        medias.clear();
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isMultipleSelectionAllowed()
    {
        return isMultipleSelectionAllowed;
    }
}
