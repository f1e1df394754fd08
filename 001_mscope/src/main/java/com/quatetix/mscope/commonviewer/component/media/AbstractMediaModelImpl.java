/*
 * Shared base for media models: keeps the mutable list of media boxes and a thumbnail generation
 * model, both created once per instance, for subclasses to fill and expose.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.component.thumbnail.ThumbnailGenerationModelImpl;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The base class of a set of {@link MediaModel}s.
 *
 */
abstract class AbstractMediaModelImpl extends AbstractNewModel<MediaModel.Observer> implements MediaModel {
    private List<MutableMediaBox> medias;
    private ThumbnailGenerationModelImpl thumbnailModel;

    protected AbstractMediaModelImpl() {
        super(MediaModel.Observer.ADAPTER);
        thumbnailModel = new ThumbnailGenerationModelImpl();
        // Synchronized so single adds, removals and clears are atomic; iterating still needs its
        // own snapshot or lock on the list.
        medias = Collections.synchronizedList(new LinkedList<MutableMediaBox>());
    }

    @Override
    public void reset() {
        //NO-OP
    }

    protected List<MutableMediaBox> getMutableMedias() {
        return medias;
    }

    @Override
    public ThumbnailGenerationModelImpl getThumbnailGenerationModel() {
        return thumbnailModel;
    }
}
