package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Returns the annotation sequence, used for determining the order of the annotations. Also provides
 * access to sub models of each annotation representing the annotation view slot.
 */
public class AnnotationListViewModel extends AbstractViewModel implements Observer, ProviderObserver<AnnotationModel> {

  private final AnnotationListModel annotationListModel;
  private final ObservableProvider<AnnotationModel> activeAnnotationProvider;
  private final ObservableProvider<Boolean> isReorderingStateProvider;
  private final Function<AnnotationModel, Boolean> visibilityFunction;

  /**
   * Creates a new model.
   *
   * @param annotationListModel    The annotation sequence.
   * @param activeAnnotationProvider   The currently active annotation provider.
   * @param isReorderingStateProvider is the reorder state active or not
   * @param visibilityFunction     the function to evaluate the annotations visibility.
   */
  public AnnotationListViewModel(
      final AnnotationListModel annotationListModel,
      final ObservableProvider<AnnotationModel> activeAnnotationProvider,
      final ObservableProvider<Boolean> isReorderingStateProvider,
      final Function<AnnotationModel, Boolean> visibilityFunction) {

    this.annotationListModel = annotationListModel;
    this.activeAnnotationProvider = activeAnnotationProvider;
    this.isReorderingStateProvider = isReorderingStateProvider;
    this.visibilityFunction = visibilityFunction;

    // Both registrations are undone in destroy.
    annotationListModel.addObserver(this);
    activeAnnotationProvider.addObserver(this);
  }

  @Override
  public void destroy() {
    try {
      activeAnnotationProvider.removeObserver(this);
      annotationListModel.deleteObserver(this);
    } catch (final Exception e) {
      // catch any exceptions so super can try to remove the model observers
    } finally {
      super.destroy();
    }
  }

  /**
   * Getter.
   *
   * @return annotation sequence
   */
  public AnnotationListModel getAnnotations() {
    return annotationListModel;
  }

  /**
   * Getter.
   *
   * @param annotationModel model
   * @return annotation group view model
   */
  public AnnotationGroupViewModel getAnnotationGroupViewModel(final AnnotationModel annotationModel) {
    // A new instance on every call; nothing is cached here.
    return new AnnotationGroupViewModel(annotationModel, annotationListModel, activeAnnotationProvider,
        isReorderingStateProvider, visibilityFunction);
  }

  /**
   * Getter.
   *
   * @param annotationModel model
   * @return annotation view model
   */
  public AnnotationViewModel getAnnotationViewModel(final AnnotationModel annotationModel) {
    // Builds a new model on every call. Its constructor registers observers on the annotation and
    // the list, which stay until its destroy() runs.
    return new AnnotationViewModel(annotationModel, annotationListModel, activeAnnotationProvider,
        isReorderingStateProvider, visibilityFunction);
  }

  @Override
  public void update(Observable o, Object arg) {
    // Arguments of other types are ignored.
    if (arg instanceof ModelChangedEvent) {
      String type = ((ModelChangedEvent) arg).getEventType();
      if (
          "ELEMENT_REMOVED".equals(type)
          || "ELEMENT_ADDED".equals(type)
          || "ANNOTATIONS_READY_EVENT".equals(type)) {
        // Only structural list changes (added, removed, annotations ready) cause a RESET, which
        // makes the list view rebuild. Selection events are handled per annotation in
        // AnnotationViewModel.
        sendGenericNotification(NewModelChangeEventType.RESET);
      }
    }
  }

  @Override
  public void observableUpdate(
      final ObservableProvider<AnnotationModel> observable, final AnnotationModel parameter) {

    // A change of the active annotation only sends CHANGED, so the list view repaints without
    // rebuilding.
    sendGenericNotification(NewModelChangeEventType.CHANGED);
  }
}
