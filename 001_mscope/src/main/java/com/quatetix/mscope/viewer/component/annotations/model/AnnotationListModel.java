package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Observer;

/**
 * Interface to describe the list of annotations.
 *
 */
public interface AnnotationListModel extends Iterable<AnnotationModel> {

    String ELEMENT_ADDED = "ELEMENT_ADDED";
    String ELEMENT_REMOVED = "ELEMENT_REMOVED";
    String ELEMENT_CHANGED = "ELEMENT_CHANGED";
    String ELEMENT_SELECTED = "ELEMENT_SELECTED";
    String ELEMENT_UNSELECTED = "ELEMENT_UNSELECTED";
    String ANNOTATIONS_READY_EVENT = "ANNOTATIONS_READY_EVENT";

    /**
     * Obtain the {@link MediaReference} instance to which this
     * {@link AnnotationListModel} pertains.
     *
     * @return The media reference
     */
    MediaReference getMediaReference();

    /**
     * Get the Annotation with the specified ID.
     * @param id The annotation ID
     * @return The Annotation.
     */
    AnnotationModel getForId(int id);

    /**
     * Adds the element to the list.
     *
     * @param element The element to add
     */
    void add(AnnotationModel element);

    /**
     * Adds the element at the specified index to the list.
     *
     * @param position The position at which to add the element
     * @param element The element to add
     */
    void add(int position, AnnotationModel element);

    /**
     * Replaces the current content of the annotation list with only the
     * annotations provided.
     *
     * @param replacement The replacement annotations <em>only</em>
     */
    void replaceWith(Iterable<AnnotationModel> replacement);

    /**
     * Removes the given element from the list.
     *
     * @param element The element to remove
     */
    void remove(AnnotationModel element);

    /**
     * Clears the annotation list of any annotations.
     */
    void clear();

    /**
     * Observers can be notified for these states: Annotation added;
     * Annotation removed
     *
     * @see java.util.Observable#addObserver(Observer)
     */
    void addObserver(Observer observer);

    /**
     * @see java.util.Observable#deleteObserver(Observer)
     */
    void deleteObserver(Observer observer);

    AnnotationModel getSelectedElement(ViewerImageDisplayContext context);

    void setSelectedElement(AnnotationModel selectedElement, ViewerImageDisplayContext context);

    /**
     * Returns true to indicate that the list of annotations in the model are
     * considered to be in a complete state; false if they may potentially be
     * incomplete (i.e. there may be more annotations to load, etc.).  Note that
     * this is defined to allow for distinguishing between the situation where
     * there <em>are</em> no annotations and the case where annotations may be renderable
     * but are not <i>yet</i> loaded into the model.
     *
     * @return True if the list is considered complete; false otherwise.
     */
    boolean isReady();

	MutableModelNG<AnnotationStateParameter> getStateModel();

	int indexOf(AnnotationModel item);

	boolean isEmpty();

	boolean isFirstInGroup(AnnotationModel element);

	boolean isLastInGroup(AnnotationModel element);

	boolean isFirst(AnnotationModel element);

	boolean isLast(AnnotationModel element);

	AnnotationModel getGroupIfAny(AnnotationModel element);
}
