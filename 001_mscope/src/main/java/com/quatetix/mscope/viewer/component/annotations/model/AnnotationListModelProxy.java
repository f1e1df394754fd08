/*
 * Forwards every AnnotationListModel call to a current delegate that can be swapped at run time,
 * falling back to a fixed default when none is set. It registers itself with each delegate that is
 * set and re-sends that delegate's events unchanged to its own observers, so listeners on the
 * proxy stay attached across swaps. Each swap is announced with a ModelChangedEvent of type
 * ANNOTATIONS_READY_EVENT. addObserver and deleteObserver come from java.util.Observable.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Proxy class for the {@link AnnotationListModel} that delegates to an exchangeable
 * annotation list model.  If the underlying {@link AnnotationListModel}
 * changes -- annotations are added or modified -- the observers for this
 * class will receive those same events.
 */
public class AnnotationListModelProxy
		extends Observable
		implements AnnotationListModel, ManageableProxy<AnnotationListModel>, Observer, Destroyable {

	/**
	 * Used whenever no real model is set; the proxy never registers itself with it.
	 */
	private final AnnotationListModel defaultDelegate;
	
	/**
	 * Null only if the default is null, since every assignment is either a non-null value or the
	 * default.
	 */
	private AnnotationListModel delegate;
	
	/**
	 * Creates a new {@link AnnotationListModelProxy} that delegates to the given
	 * default {@link AnnotationListModel} until another one is set.
	 * 
	 * @param defaultDelegate The {@link AnnotationListModel} to use until a "real" annotation
	 *          model can be provided
	 */
	public AnnotationListModelProxy(AnnotationListModel defaultDelegate) {
		this.defaultDelegate = defaultDelegate;
		delegate = defaultDelegate;
	}
	
	@Override
    public void destroy() {
		// Stops listening and reverts to the default without notifying observers, unlike
		// setProxiedValue.
		delegate.deleteObserver(this);
		delegate = defaultDelegate;
    }

	@Override
	public void setProxiedValue(AnnotationListModel value) {
		// Setting the current instance again does nothing. Example: switching from the default to
		// model A registers with A and sends one ANNOTATIONS_READY_EVENT; passing null later
		// reverts to the default, unobserved, and sends another.
		if (value != delegate) {
			if (delegate != null) {
				delegate.deleteObserver(this);
			}
			if (value != null) {
				delegate = value;
				value.addObserver(this);
			} else {
				delegate = defaultDelegate;
			}
			setChanged();
			// Notify observers that the delegate has changed
			notifyObservers(new ModelChangedEvent(ANNOTATIONS_READY_EVENT));
		}
	}

	@Override
	public AnnotationListModel unsetProxiedValue() {
		// Returns the model in use before reverting, which is the default itself when nothing was
		// set.
		AnnotationListModel _value = getProxiedValue();
		setProxiedValue(null);
		return _value;
	}
	
	@Override
	public boolean hasProxiedValue() {
		// Identity check, so passing the default instance to setProxiedValue still counts as
		// having no proxied value.
		return delegate != defaultDelegate;
	}
	
	@Override
	public AnnotationListModel getProxiedValue() {
		return delegate;
	}

	@Override
	public AnnotationListModel asValue() {
		return this;
	}

	@Override
	public void update(Observable o, Object arg) {
		setChanged();
		// The delegate's event object is passed on as is, so observers see its original type and
		// element.
		notifyObservers(arg);
	}

	@Override
	public Iterator<AnnotationModel> iterator() {
		// Each call goes to whichever delegate is current at that moment.
		return delegate.iterator();
	}

	@Override
	public void add(AnnotationModel element) {
		delegate.add(element);
	}

	@Override
	public void add(int position, AnnotationModel element) {
		delegate.add(position, element);
	}

	@Override
	public void replaceWith(Iterable<AnnotationModel> replacement) {
		delegate.replaceWith(replacement);
	}

	@Override
	public void remove(AnnotationModel element) {
		delegate.remove(element);
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public int indexOf(AnnotationModel item) {
		return delegate.indexOf(item);
	}

	@Override
	public void setSelectedElement(AnnotationModel selectedElement, ViewerImageDisplayContext context) {
		delegate.setSelectedElement(selectedElement, context);
	}

	@Override
	public AnnotationModel getSelectedElement(ViewerImageDisplayContext context) {
		return delegate.getSelectedElement(context);
	}

	@Override
	public AnnotationModel getForId(int id) {
		return delegate.getForId(id);
	}

	@Override
	public boolean isReady() {
		return delegate.isReady();
	}

	@Override
	public MutableModelNG<AnnotationStateParameter> getStateModel() {
		return delegate.getStateModel();
	}

	@Override
	public MediaReference getMediaReference() {
		return delegate.getMediaReference();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public boolean isFirstInGroup(AnnotationModel element) {
		return delegate.isFirstInGroup(element);
	}

	@Override
	public boolean isLastInGroup(AnnotationModel element) {
		return delegate.isLastInGroup(element);
	}

	@Override
	public boolean isFirst(AnnotationModel element) {
		return delegate.isFirst(element);
	}

	@Override
	public boolean isLast(AnnotationModel element) {
		return delegate.isLast(element);
	}

	@Override
	public AnnotationModel getGroupIfAny(AnnotationModel element) {
		return delegate.getGroupIfAny(element);
	}

	

}
