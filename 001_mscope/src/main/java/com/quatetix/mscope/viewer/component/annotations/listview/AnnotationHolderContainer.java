/*
 * Lays out annotation element views in one column with a GridBagLayout, putting a thin separator
 * slot after each view (and, in nested containers, one before the first) that serves as a drop
 * target for drag-and-drop reordering. Each slot remembers the annotation it follows. Dropping an
 * annotation on an accepting slot executes the REORDER_ACTION with the dragged annotation and that
 * previous annotation. Which slots accept a drop depends on whether the container has a parent
 * annotation and on the element just before the slot. The panel also works as a Scrollable
 * vertical list that stretches to the viewport width.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/** The base part of the annotation list: A container for annotations with the possibility of drag&drop. */
class AnnotationHolderContainer extends JPanel implements AnnotationHolder, Scrollable {

  private static final int SEPARATOR_HEIGHT = 10;

  private final AnnotationModel parentAnnotation;
  private final ActionSet<AnnotationAction> actionSet;

  /**
   * Creates a new holder without a parent.
   *
   * @param actionSet The action set to use.
   */
  AnnotationHolderContainer(final ActionSet<AnnotationAction> actionSet) {
    // A null parent marks a top-level container, which gets no leading slot until its first
    // element is added.
    this(null, actionSet);
  }

  /**
   * Creates a new Holder with a parent.
   *
   * @param parentAnnotation The parent annotation, or null for top-level.
   * @param actionSet The action set to use.
   */
  AnnotationHolderContainer(
      final AnnotationModel parentAnnotation, final ActionSet<AnnotationAction> actionSet) {

    this.parentAnnotation = parentAnnotation;
    this.actionSet = actionSet;
    initScene();
  }

  /**
   * Initializes the scene structure.
   *
   * <p>This method ensures running on the Swing EDT.
   */
  private void initScene() {

    // The constructor may run off the EDT; setup is then deferred, so the drop target and layout
    // exist only once the queued task has run.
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

    this.setDropTarget(new DropTarget(this, new DndDropTargetListener()));

    this.setLayout(new GridBagLayout());
    this.setOpaque(false);

    // Nested containers start with a leading slot whose previous annotation is the parent, so an
    // annotation can be dropped before the group's first element.
    if (parentAnnotation != null) {

      addInitialSlot();
    }
  }

  /**
   * Puts a slot at grid row 0; its previous annotation is parentAnnotation, which is null for a
   * top-level container.
   */
  private void addInitialSlot() {

    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.LINE_START;
    // A weight of 1 with horizontal fill stretches the slot across the full width of the
    // container.
    constraints.weightx = 1d;

    constraints.gridx = 0;
    constraints.gridy = 0;

    Slot slot;

    if (parentAnnotation != null) {
      slot = new AnnotationSlot(parentAnnotation);
    } else {

      slot = new Slot(parentAnnotation);
    }

    slot.setOpaque(false);

    add(slot, constraints);
  }

  /**
   * Appends the view and then a slot that refers to the view's annotation, so a drop on that slot
   * places the dragged annotation after this one.
   */
  @Override
  public void addAnnotationElement(final AnnotationElementView comp) {

    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.weightx = 1d;
    // gridy stays RELATIVE, so each added component goes directly below the previously added one.
    constraints.gridx = 0;

    // An empty container, such as a top-level one after clearing, first gets its leading slot; for
    // top-level it is a plain Slot with a null previous annotation.
    if (getComponentCount() == 0) {
      addInitialSlot();
    }

    add(comp, constraints);

    if (parentAnnotation != null) {

      add(new AnnotationSlot(comp.getAnnotation()), constraints);
    } else {

      // In the top-level container, a slot after a group view accepts only groups; a slot after
      // any other element accepts everything.
      if (comp instanceof AnnotationGroupView) {
        add(new GroupSlot(comp.getAnnotation()), constraints);
      } else {

        add(new Slot(comp.getAnnotation()), constraints);
      }
    }
  }

  @Override
  public void removeAllAnnotationElements() {

    // removeAll also drops the slots, so nested containers put their leading slot back at once.
    removeAll();
    if (parentAnnotation != null) {
      addInitialSlot();
    }
  }

  private class DndDropTargetListener implements DropTargetListener {

    /**
     * The slot highlighted by the last dragOver; it is cleared again on dragExit and drop.
     */
    private JSeparator currentSlot;

    @Override
    public void dragEnter(final DropTargetDragEvent dtde) {}

    @Override
    public void dragOver(final DropTargetDragEvent dtde) {

      // highlight only chosen target
      final JSeparator slot = findSlot(dtde.getLocation(), dtde.getTransferable());
      // The pointer moved off the previously highlighted slot, so that slot gets the container
      // background again.
      if (currentSlot != null && currentSlot != slot) {
        currentSlot.setBackground(AnnotationHolderContainer.this.getBackground());
      }
      currentSlot = slot;
      if (currentSlot != null) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        currentSlot.setBackground(Color.BLUE);
      }
    }

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde) {}

    @Override
    public void dragExit(final DropTargetEvent dte) {

      setCursor(null);
      if (currentSlot != null) {

        currentSlot.setBackground(AnnotationHolderContainer.this.getBackground());
        currentSlot = null;
      }
    }

    @Override
    public void drop(final DropTargetDropEvent dtde) {

      // The slot is resolved again at the drop point, so a drop counts only on a slot that accepts
      // the dragged annotation.
      final Slot slot = findSlot(dtde.getLocation(), dtde.getTransferable());
      if (slot != null) {
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        try {

          final AnnotationModel data =
              (AnnotationModel)
                  dtde.getTransferable()
                      .getTransferData(AnnotationTransferable.ANNOTATION_DATA_FLAVOUR);
          final AnnotationModel prev = slot.getPreviousAnnotation();

          // Dropping an annotation on the slot right after itself leaves the order unchanged, so
          // no action runs; for example, dragging A onto the slot that follows A.
          if (data != prev) {

            actionSet
                .getAction(AnnotationAction.REORDER_ACTION)
                .execute(new Tuple2<>(data, prev), "user");
          }

          dtde.dropComplete(true);
        } catch (final Exception e) {

          dtde.dropComplete(false);
        }
      } else {

        dtde.rejectDrop();
      }

      // Cursor and highlight are reset after every drop, whether it was accepted or rejected.
      setCursor(null);

      if (currentSlot != null) {

        currentSlot.setBackground(AnnotationHolderContainer.this.getBackground());
        currentSlot = null;
      }
    }

    private Slot findSlot(final Point p, final Transferable t) {

      // Drags that carry no annotation flavour never resolve to a slot, so nothing is highlighted
      // and the drop is rejected.
      if (!t.isDataFlavorSupported(AnnotationTransferable.ANNOTATION_DATA_FLAVOUR)) {

        return null;
      }

      AnnotationModel td;
      try {

        td = (AnnotationModel) t.getTransferData(AnnotationTransferable.ANNOTATION_DATA_FLAVOUR);
      } catch (final Exception ex) {

        return null;
      }

      // getComponentAt returns the direct child under the point; only slots count, so hovering
      // over an element view yields null.
      final Component component = getComponentAt(p);
      if (component instanceof Slot) {

        final Slot slot = (Slot) component;
        return slot.isAccepting(td) ? slot : null;
      }

      return null;
    }
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {

    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(
      final Rectangle visibleRect, final int orientation, final int direction) {

    // Fixed scroll steps in pixels, used whatever the orientation or direction.
    return 20;
  }

  @Override
  public int getScrollableBlockIncrement(
      final Rectangle visibleRect, final int orientation, final int direction) {

    return 60;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {

    // Tracking the viewport width prevents horizontal scrolling, while not tracking the height
    // lets the list scroll vertically.
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {

    return false;
  }

  /**
   * Drop slot drawn as a gray separator SEPARATOR_HEIGHT pixels tall, which keeps its preferred
   * width.
   */
  private class Slot extends JSeparator {

    private final AnnotationModel previousAnnotation;

    private Slot(final AnnotationModel previousAnnotation) {

      this.previousAnnotation = previousAnnotation;
      setForeground(Color.GRAY);
    }

    public AnnotationModel getPreviousAnnotation() {
      return previousAnnotation;
    }

    /**
     * The base slot accepts any annotation.
     */
    public boolean isAccepting(final AnnotationModel annotation) {

      return true;
    }

    @Override
    public Dimension getPreferredSize() {

      return new Dimension(super.getPreferredSize().width, SEPARATOR_HEIGHT);
    }
  }

  private class AnnotationSlot extends Slot {

    private AnnotationSlot(final AnnotationModel previousAnnotation) {

      super(previousAnnotation);
    }

    /**
     * The check is made on the shape of the dragged annotation.
     */
    @Override
    public boolean isAccepting(final AnnotationModel annotation) {

      // do not allow putting groups into groups
      return !(annotation.getAnnotation().getShape() instanceof GroupShape);
    }
  }

  private class GroupSlot extends Slot {

    private GroupSlot(final AnnotationModel previousAnnotation) {

      super(previousAnnotation);
    }

    @Override
    public boolean isAccepting(final AnnotationModel annotation) {

      // Accepts only groups, so only another group can be dropped directly after a top-level
      // group.
      return annotation.getAnnotation().getShape() instanceof GroupShape;
    }
  }
}
