/*
 * Wraps one AnnotationModel for drag-and-drop in the annotation list. It offers only
 * ANNOTATION_DATA_FLAVOUR, which the holder container checks before it resolves a drop slot.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** Transferable for an annotation. Used in the annotation List view for allowing drag&drop. */
class AnnotationTransferable implements Transferable {

  /**
   * The flavour's representation class is AnnotationModel, and its human-readable name is
   * "Annotation".
   */
  final static DataFlavor ANNOTATION_DATA_FLAVOUR =
      new DataFlavor(AnnotationModel.class, "Annotation");

  private final AnnotationModel annotation;

  /**
   * Creates a new Transferable.
   *
   * @param annotation the annotation model.
   */
  public AnnotationTransferable(final AnnotationModel annotation) {

    this.annotation = annotation;
  }

  public AnnotationModel getAnnotation() {
    return annotation;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {

    return new DataFlavor[] {ANNOTATION_DATA_FLAVOUR};
  }

  @Override
  public boolean isDataFlavorSupported(final DataFlavor flavor) {

    return ANNOTATION_DATA_FLAVOUR.equals(flavor);
  }

  @Override
  public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {

    // Any other flavour throws UnsupportedFlavorException.
    if (ANNOTATION_DATA_FLAVOUR.equals(flavor)) {

      return annotation;
    } else {

      throw new UnsupportedFlavorException(flavor);
    }
  }
}
