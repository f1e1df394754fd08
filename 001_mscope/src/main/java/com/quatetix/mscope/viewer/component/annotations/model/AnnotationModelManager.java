package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.identifier.MediaReference;

/**
 * Manager for annotation model objects (not DTOs but models)
 */
public interface AnnotationModelManager extends
        Manager<MediaReference, AnnotationListModel, AnnotationListModel>,
        Destroyable {
    // empty
}
