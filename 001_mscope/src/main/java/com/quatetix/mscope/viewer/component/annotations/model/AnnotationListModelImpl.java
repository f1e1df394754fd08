/*
 * Holds the ordered annotations for one media reference, the selected annotation for each display
 * context, and a state model, and reports changes as ListModelChangedEvents. Mutators never edit
 * the current list in place. They build a new LinkedList, swap the elements reference, recompute
 * group flags with updatePositionalInformation, and then notify. The model observes each element,
 * so an element's own change comes back through update as ELEMENT_CHANGED. Add, remove and
 * selection events go through sendNotification and are dropped while the inherited isReady flag is
 * false.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.model.Model;
import com.quatetix.mscope.commonviewer.common.model.event.ListModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Backing model for the annotations collection.  Contains a collection
 * of annotations, keeps track of the selected annotation per context,
 * and provides a way to observe when the annotations change.
 *
 */
public class AnnotationListModelImpl extends Model implements Observer, AnnotationListModel, Destroyable {

	/** Keep track of selection information per-context */
    private final Map<ViewerImageDisplayContext, Box<AnnotationModel>> selectionMap =
    		new HashMap<ViewerImageDisplayContext, Box<AnnotationModel>>();

    private final ManageableModelNG<AnnotationStateParameter> stateModel;

    private final MediaReference mediaReference;

    /**
     * Replaced as a whole on each change, so an iterator handed out earlier keeps walking the list
     * it started on.
     */
    private List<AnnotationModel> elements;

    /**
     * Creates a new {@link AnnotationListModelImpl} for the given {@link MediaReference}.
     *
     * @param mediaReference The media reference to which this model pertains
     */
	public AnnotationListModelImpl(MediaReference mediaReference) {
		this.mediaReference = mediaReference;
		// The immutable empty list works here because every mutator copies into a new LinkedList
		// before adding.
		elements = Collections.emptyList();
		stateModel = new SimpleModelNGImpl<>(AnnotationStateParameter.ANNOTATION_STATE_PARAMETER_SET);
	}

	@Override
    public void destroy() {
		// Selections are dropped before clear(), so clear finds no context to unselect and sends
		// only its single ELEMENT_REMOVED; super.destroy runs even if a step throws.
		try {
			selectionMap.clear();
	        clear();
	        stateModel.destroy();
		} finally {
			super.destroy();
		}
    }

	@Override
    public MutableModelNG<AnnotationStateParameter> getStateModel() {
    	return stateModel;
    }

	@Override
	public MediaReference getMediaReference() {
		return mediaReference;
	}

    @Override
    public void add(AnnotationModel element) {
    	// Null and an element already present (by equals) are ignored and send no event; the
    	// element is observed before the new list is published.
    	if (element != null && !elements.contains(element)) {
    		List<AnnotationModel> _elements = new LinkedList<AnnotationModel>(elements);
    		_elements.add(element);
    		element.addObserver(this);
    		this.elements = _elements;
    		updatePositionalInformation();
    		sendNotification(ELEMENT_ADDED, element);
    	}
    }

    @Override
    public void add(int position, AnnotationModel element) {
    	if (element != null && !elements.contains(element)) {
    		List<AnnotationModel> _elements = new LinkedList<AnnotationModel>(elements);
    		// LinkedList.add throws IndexOutOfBoundsException for a position below zero or above
    		// the size, before the element is observed or the list swapped, so a bad index leaves
    		// the model unchanged.
    		_elements.add(position, element);
    		element.addObserver(this);
    		this.elements = _elements;
    		updatePositionalInformation();
    		sendNotification(ELEMENT_ADDED, element);
    	}
    }

    @Override
    public void replaceWith(Iterable<AnnotationModel> replacement) {
		List<AnnotationModel> _elements = new LinkedList<AnnotationModel>();
		CollectionUtil.fillListWithItems(replacement, _elements);
    	if (replacement.equals(elements)) {
    		return; // nothing to do
    	}
    	// Stop observing the old elements
    	for (AnnotationModel _annotationModel : elements) {
			_annotationModel.deleteObserver(this);
		}
		this.elements = _elements;
		updatePositionalInformation();
    	for (AnnotationModel _annotationModel : elements) {
    		_annotationModel.addObserver(this);
		}
    	// One ELEMENT_REMOVED with a null element replaces per-element removal events, followed by
    	// one ELEMENT_ADDED per new element in list order.
    	sendNotification(ELEMENT_REMOVED, null);
		// Now send add notification
		for (AnnotationModel annotation: elements) {
			sendNotification(ELEMENT_ADDED, annotation);
		}
		// Remove selection for removed annotations
		for (Map.Entry<ViewerImageDisplayContext, Box<AnnotationModel>> entry : selectionMap.entrySet()) {
			// setSelectedElement only changes the existing Box for a context already in the map,
			// so the map is not structurally modified while it is iterated.
			Box<AnnotationModel> box = entry.getValue();
			if (box != null) {
				AnnotationModel value = box.getValue();
				if (value != null && !elements.contains(value)) {
					setSelectedElement(null, entry.getKey());
				}
			}
		}
    }

    @Override
    public void remove(AnnotationModel element) {
    	if (element != null && elements.contains(element)) {
        	List<AnnotationModel> _elements = new LinkedList<AnnotationModel>(elements);
        	_elements.remove(element);
    		element.deleteObserver(this);
    		for (Map.Entry<ViewerImageDisplayContext, Box<AnnotationModel>> entry : selectionMap.entrySet()) {
    			Box<AnnotationModel> box = entry.getValue();
    			if (box != null) {
    				AnnotationModel value = box.getValue();
					// Matched by identity and cleared before the list swap, so observers get
					// ELEMENT_UNSELECTED before ELEMENT_REMOVED for the same annotation.
					if (value == element) {
						// If this is the selected element, we must remove selection
						setSelectedElement(null, entry.getKey());
					}
				}
			}
    		this.elements = _elements;
    		updatePositionalInformation();
    		sendNotification(ELEMENT_REMOVED, element);
    	}
    }

    @Override
    public void clear() {
    	for (AnnotationModel element : elements) {
    		if (element != null) {
    			element.deleteObserver(this);
    		}
    	}
    	this.elements = Collections.emptyList();
    	// No selection
    	for (ViewerImageDisplayContext context : selectionMap.keySet()) {
    		setSelectedElement(null, context);
    	}
    	sendNotification(ELEMENT_REMOVED, null);
    }

    @Override
    public AnnotationModel getSelectedElement(ViewerImageDisplayContext context) {
    	Box<AnnotationModel> box = selectionMap.get(context);
    	return box != null ? box.getValue() : null;
    }

    @Override
    public void setSelectedElement(AnnotationModel selectedElement, ViewerImageDisplayContext context) {
    	// A Box is created only the first time a context gets a non-null selection, and an event
    	// fires only when the held element changes by identity. Example: selecting A twice sends
    	// ELEMENT_SELECTED once; null for a context with no Box sends nothing; null for a context
    	// holding A sends one ELEMENT_UNSELECTED.
    	boolean notify = false;
    	Box<AnnotationModel> box = selectionMap.get(context);
    	if (box == null) {
    		if (selectedElement != null) {
	    		selectionMap.put(context, new Box<AnnotationModel>(selectedElement));
	    		notify = true;
    		}
    	} else {
    		if (box.getValue() != selectedElement) {
    			box.setValue(selectedElement);
    			notify = true;
    		}
    	}
    	if (notify) {
    		if (selectedElement != null) {
    			sendNotification(ELEMENT_SELECTED, selectedElement);
    		} else {
    			sendNotification(ELEMENT_UNSELECTED, null);
    		}
    	}
    }

    @Override
    public void update(Observable o, Object arg) {
    	// Notify observers of change
    	setChanged();
    	// Bypasses sendNotification, so ELEMENT_CHANGED goes out even while the model is not
    	// ready; the cast relies on the observable being an element this model registered with.
    	notifyObservers(new ListModelChangedEvent(ELEMENT_CHANGED, (AnnotationModel) o));
    }

    /**
     * Send change notifications to all observers, once the model is ready
     * @param event The event type
     * @param element The affected element, or null
     */
    private synchronized void sendNotification(String event, AnnotationModel element) {
		// Events raised before the model is ready are dropped, not queued.
		if (isReady) {
			setChanged();
			notifyObservers(new ListModelChangedEvent(event, element));
		}
    }

    @Override
	public void init() {
    }

	@Override
	public Iterator<AnnotationModel> iterator() {
		return elements.iterator();
	}

	@Override
	public int indexOf(AnnotationModel item) {
		return elements.indexOf(item);
	}

	/**
	 * Linear scan returning the first element with the id, or null when none matches.
	 */
	@Override
	public AnnotationModel getForId(int id) {
		for (AnnotationModel annotationModel : elements) {
			if (annotationModel.getId() == id) {
				return annotationModel;
			}
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/**
	 * Recomputes firstInGroup, lastInGroup and group for every element in one pass. Trace for [G1,
	 * a, b, G2, c], with G1 and G2 groups: G1, the first group, is flagged first and G2, the last
	 * group, is flagged last; a follows a group and is flagged first; b precedes a group and is
	 * flagged last; c follows G2 and is flagged first, then last as the final element. a and b get
	 * G1 as group, c gets G2; items before any group get null.
	 */
	private void updatePositionalInformation() {
		AnnotationModel previousAnnotationModel = null;
		AnnotationModel currentGroup = null;
		for (AnnotationModel annotationModel : elements) {
			boolean isGroup = AnnotationUtil.isGroup(annotationModel);
			annotationModel.setFirstInGroup(false);
			annotationModel.setLastInGroup(false);
			if (isGroup) {
				if (currentGroup == null) {
					annotationModel.setFirstInGroup(true);
				}
				currentGroup = annotationModel;
			} else {
				annotationModel.setGroup(currentGroup);
			}
			if (previousAnnotationModel == null) {
				annotationModel.setFirstInGroup(true);
			} else {
				boolean wasPreviousGroup = AnnotationUtil.isGroup(previousAnnotationModel);
				if (wasPreviousGroup && !isGroup) {
					annotationModel.setFirstInGroup(true);
				}
				if (isGroup && !wasPreviousGroup) {
					previousAnnotationModel.setLastInGroup(true);
				}
			}
			previousAnnotationModel = annotationModel;
		}
		if (previousAnnotationModel != null) {
			previousAnnotationModel.setLastInGroup(true);
		}
		if (currentGroup != null) {
			currentGroup.setLastInGroup(true);
		}
	}

	@Override
	public boolean isFirstInGroup(AnnotationModel element) {
		return element.isFirstInGroup();
	}

	@Override
	public boolean isLastInGroup(AnnotationModel element) {
		return element.isLastInGroup();
	}

	@Override
	public boolean isFirst(AnnotationModel element) {
		// A group uses the flag set above, which marks only the first group; any other element
		// must be, by identity, at index 0. The local copy makes the emptiness check and get read
		// the same list.
		if (AnnotationUtil.isGroup(element)) {
			return element.isFirstInGroup();
		} else {
			List<AnnotationModel> _elements = elements;
			return !_elements.isEmpty() && _elements.get(0) == element;
		}
	}

	@Override
	public boolean isLast(AnnotationModel element) {
		// Mirrors isFirst for the end of the list.
		if (AnnotationUtil.isGroup(element)) {
			return element.isLastInGroup();
		} else {
			List<AnnotationModel> _elements = elements;
			return !_elements.isEmpty() && _elements.get(_elements.size() - 1) == element;
		}
	}

	@Override
	public AnnotationModel getGroupIfAny(AnnotationModel element) {
		return element.getGroup();
	}



	
}
