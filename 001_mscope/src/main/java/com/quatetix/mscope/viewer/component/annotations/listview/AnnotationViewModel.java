package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.model.event.ListModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Observable;
import java.util.Observer;

class AnnotationViewModel extends AbstractAnnotationViewModel implements Destroyable {

  private final AnnotationModel annotation;
  private final AnnotationListModel annotationListModel;

  /**
   * Creates a new model.
   *
   * @param annotation                 the annotation to observe
   * @param annotationListModel        the sequence this annotation is part of
   * @param activeAnnotationProvider   the currently active annotation provider
   * @param isReorderingStateProvider is the current reordering state true or false
   * @param visibilityFunction         the function to evaluate the annotations visibility
   */
  AnnotationViewModel(
      final AnnotationModel annotation,
      final AnnotationListModel annotationListModel,
      final ObservableProvider<AnnotationModel> activeAnnotationProvider,
      final ObservableProvider<Boolean> isReorderingStateProvider,
      final Function<AnnotationModel, Boolean> visibilityFunction) {

    super(
        annotation,
        activeAnnotationProvider,
        isReorderingStateProvider,
        visibilityFunction);

    this.annotation = annotation;
    this.annotationListModel = annotationListModel;

    // The observer fields below are initialised right after the super call, so they are already
    // set here, though not while the super constructor runs.
    annotation.addObserver(annotationObserver);
    annotationListModel.addObserver(annotationListObserver);

    // Computed once here, then again on every change notification from the annotation.
    updateVisibility();
    updateVisibilityChangeability();
  }

  @Override
  public void destroy() {

    try {
      annotationListModel.deleteObserver(annotationListObserver);
      annotationListObserver = null;
      annotation.deleteObserver(annotationObserver);
      annotationObserver = null;
    } finally {
      // In finally, so the superclass cleanup runs even if removing an observer throws.
      super.destroy();
    }
  }

  @Override
  public boolean isPartOfSelection() {
    if (isAnnotationSelected()) {
      // annotation is currently selected
      return true;
    } else {
      // annotation is not selected -
      // it might still be part of the selection if the parent group is currently selected.
      final AnnotationModel group = annotationListModel.getGroupIfAny(annotation);
      // An annotation that is not selected itself still counts as part of the selection while its
      // group is the active annotation; compared by identity.
      return group != null && activeAnnotationProvider.getValue() == group;
    }
  }

  @Override
  public String getTitle() {

    final StringBuilder sb = new StringBuilder();

    // The "* " prefix marks an annotation that has been changed.
    if (annotation.hasBeenChanged()) {
      sb.append("* ");
    }
    sb.append(annotation.getAnnotation().getTitle());

    // poly-point shapes show their point count
    if (annotation.getAnnotation().getShape().getShapeType() == AnnotationShape.COUNT_SHAPE) {
      sb.append(" (")
          .append(((PolyPointShape) annotation.getAnnotation().getShape()).getPointCount())
          .append(")");
    }

    return sb.toString();
  }

  @Override
  public boolean _isAnnotationVisible() {
    // A null result from the visibility function throws here on unboxing.
    return visibilityFunction.evaluate(annotation).booleanValue();
  }

  @Override
  protected boolean _canChangeVisibility() {
    // can't change visibility for annotations in edit mode
    return !annotation.isEditing();
  }

  private Observer annotationObserver =
      new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
          updateVisibility();
          updateVisibilityChangeability();
          sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
      };
  private Observer annotationListObserver =
      new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
          // Only selection changes in the list matter here; structural changes are handled by the
          // list view model's RESET.
          if (arg instanceof ListModelChangedEvent) {
            final String event = ((ListModelChangedEvent) arg).getEventType();
            if ("ELEMENT_SELECTED".equals(event)
                || "ELEMENT_UNSELECTED".equals(event)) {
              sendGenericNotification(NewModelChangeEventType.CHANGED);
            }
          }
        }
      };
}
