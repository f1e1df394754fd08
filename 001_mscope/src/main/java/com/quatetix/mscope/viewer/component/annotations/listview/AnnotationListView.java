/*
 * Shows the annotations of the view model as a scrollable list in which groups hold the
 * annotations that follow them, and rebuilds that list on reset events. Element views are cached
 * per AnnotationModel and reused across rebuilds; views whose annotations are gone from the model
 * are destroyed. A rebuild walks the model's annotation sequence in order, and each group view
 * becomes the holder for the non-group annotations that follow it. The scroll position is kept
 * across a rebuild.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.StaticParameterActionNGWithParamWrapper;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.DeselectOnEmptyClickScrollPane;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.listener.MouseClickListener;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A tree view of the annotations.
 */
public class AnnotationListView extends JPanel implements ViewModelObserver, Destroyable {

  private final AnnotationListViewModel viewModel;
  private final ActionSet<AnnotationAction> annotationActionSet;


  /**
   * View cache keyed by annotation; populate reuses and prunes it.
   */
  private final Map<AnnotationModel, AnnotationElementView>
      elementViews = new HashMap<>();

  private final boolean showMetaData;

  private AnnotationHolderContainer annotationsHolder;
  private JScrollPane scrollpane;

  /**
   * Creates a new List view.
   *
   * @param viewModel            the model the view observes.
   * @param annotationActionSet the set of annotation actions to use.
   * @param showMetaData        whether the annotation meta data is shown.
   */
  public AnnotationListView(
      final AnnotationListViewModel viewModel,
      final ActionSet<AnnotationAction> annotationActionSet,
      final boolean showMetaData) {

    this.viewModel = viewModel;
    this.annotationActionSet = annotationActionSet;
    this.showMetaData = showMetaData;
    // The observer is registered before initScene, which may be deferred to the EDT; until then
    // scrollpane is null, and populate returns early.
    viewModel.addModelObserver(this);

    initScene();
  }

  @Override
  public void destroy() {

    destroyChildren();
    viewModel.deleteModelObserver(this);
  }

  /**
   * Initializes the scene structure.
   *
   * <p>This method ensures running on EDT.
   */
  private void initScene() {

    if (!SwingUtilities.isEventDispatchThread()) {

      SwingUtilities.invokeLater(
          new Runnable() {
            @Override
            public void run() {

              initScene();
            }
          });

      return;
    }

    setLayout(new BorderLayout());

    annotationsHolder = new AnnotationHolderContainer(annotationActionSet);
    // Clicks on the empty area deselect, and a left click on the scroll pane runs SELECT_AND_VIEW
    // with a null parameter.
    scrollpane = new DeselectOnEmptyClickScrollPane(annotationsHolder,
        annotationActionSet.getAction(AnnotationAction.DESELECT_ACTION));

    add(scrollpane, BorderLayout.CENTER);
    scrollpane.addMouseListener(
        MouseClickListener.createLeftButtonListener(
            new StaticParameterActionNGWithParamWrapper<>(
                annotationActionSet.getAction(AnnotationAction.SELECT_AND_VIEW_ACTION), null)));

    populate();
  }

  private void destroyChildren() {

    if (annotationsHolder == null) {
      return;
    }
    // The views are removed from the holder before they are destroyed.
    annotationsHolder.removeAllAnnotationElements();

    for (final Destroyable destroyable : elementViews.values()) {

      destroyable.destroy();
    }
  }

  /** (Re) populates the view. */
  private void populate() {
    if (scrollpane == null) {
      return;
    }
    // Saved before rebuilding, because removing and re-adding components can move the viewport.
    final Point viewPos = scrollpane.getViewport().getViewPosition();


    // start building from top-level.
    annotationsHolder.removeAllAnnotationElements();

    // Starts with every cached annotation; each one found in the model is removed, and the rest
    // are destroyed after the loop.
    final Set<AnnotationModel> unusedAnnotations = new HashSet<>(elementViews.keySet());

    // remember last added annotation holder
    AnnotationHolder target = annotationsHolder;

    // Example: for the sequence A, G1, B, C, G2, D, the rebuild puts A at top level, G1 at top
    // level with B and C inside it, and G2 at top level with D inside it.
    for (final AnnotationModel annotation : viewModel.getAnnotations()) {

      AnnotationElementView elementView = elementViews.get(annotation);
      if (elementView == null) {

        if (annotation.getAnnotation().getShape() instanceof GroupShape) {

          final AnnotationGroupViewModel annotationGroupViewModel =
              viewModel.getAnnotationGroupViewModel(annotation);
          elementView =
              new AnnotationGroupView(
                  annotationGroupViewModel,
                  viewModel.getAnnotations(),
                  annotationActionSet,
                  showMetaData);
        } else {

          final AnnotationViewModel annotationViewModel =
              viewModel.getAnnotationViewModel(annotation);
          elementView =
              new AnnotationElementView(
                  annotationViewModel, viewModel.getAnnotations(), annotationActionSet, showMetaData);
        }

        elementViews.put(annotation, elementView);
      } else {

        // reset existing annotation elements.
        elementView.resetView();
        unusedAnnotations.remove(annotation);
      }

      if (elementView instanceof AnnotationHolder) {

        // we found a group -> add to top level holder
        annotationsHolder.addAnnotationElement(elementView);

        // all following annotations will be added to this group
        final AnnotationHolder annotationHolder = (AnnotationHolder) elementView;

        // clear the group's elements; they are added again below
        annotationHolder.removeAllAnnotationElements();

        // Later non-group annotations are added to this group until the next group appears.
        target = (AnnotationHolder) elementView;
      } else {

        // Before the first group, the target is still the top-level holder.
        target.addAnnotationElement(elementView);
      }
    }

    // remove annotations elements not being represented by model.
    for (final AnnotationModel unusedAnnotation : unusedAnnotations) {

      // remove returns the cached view, which is then destroyed.
      elementViews.remove(unusedAnnotation).destroy();
    }

    revalidate();
    repaint();

    // Deferred so the old view position is set again after the layout pass triggered by
    // revalidate.
    SwingUtilities.invokeLater(
        new Runnable() {

          @Override
          public void run() {

            scrollpane.getViewport().setViewPosition(viewPos);
            repaint();
          }
        });
  }

  @Override
  public void viewModelUpdate(final NewModelChangeEvent event) {

    // Only RESET rebuilds the list; other events just repaint.
    if (event.isType(NewModelChangeEventType.RESET)) {

      populate();
    } else {

      // to reflect changes that are done to annotation (toggle visibility)
      repaint();
    }
  }
}
