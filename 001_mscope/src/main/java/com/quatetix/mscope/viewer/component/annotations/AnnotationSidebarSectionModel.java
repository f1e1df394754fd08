/*
 * Sidebar section model for annotations that flags attention while the annotation list holds
 * unsaved annotations, re-checking this each time the list notifies its observers.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;

import java.util.Observable;
import java.util.Observer;

/**
 * A {@link SidebarSectionModelImpl} for the annotations section.
 */
class AnnotationSidebarSectionModel extends SidebarSectionModelImpl implements Observer
{
    private final AnnotationListModel annotationListModel;

    /**
     * Initialises a new instance.
     * @param annotationListModel The {@link AnnotationListModel} holding the annotations.
     */
    AnnotationSidebarSectionModel(final AnnotationListModel annotationListModel)
    {
        super("annotations",
              TranslationUtil.getMessage("view.annotation.label.annotations"));

        this.annotationListModel = annotationListModel;

        // No check runs at construction, so the attention flag keeps the base default until the
        // list first notifies.
        annotationListModel.addObserver(this);
    }

    @Override
    public void destroy()
    {
        // The finally block lets the base class clean up even if detaching from the list throws.
        try
        {
            annotationListModel.deleteObserver(this);
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public void update(final Observable observable, final Object o)
    {
        // The observable and argument are ignored; the unsaved check is re-run over the whole list
        // on every change.
        setAttentionRequired(
                AnnotationsComponent.HAS_UNSAVED_ANNOTATIONS_PREDICATE.isTrue
                        (annotationListModel));
    }
}
