/*
 * Stores elements as a tree in a TreeSupport rooted at the given node and turns each structural
 * change into an added or removed event. Plain add and addAll attach elements under the root.
 * Removal and bulk addition notify only when TreeSupport reports a non-empty collection, and the
 * event carries that reported collection rather than the argument. addChild always notifies with
 * the child. Every query goes straight to TreeSupport.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;
import com.quatetix.mscope.commonviewer.common.model.support.TreeSupport;

import java.util.Collection;
import java.util.List;

public abstract class AbstractTreeNewMultitudeModel<T, O> extends AbstractNewMultitudeModel<T, O> implements MutableNewTreeMultitudeModel<T, O> {
	private final TreeSupport<T> treeSupport;

	public AbstractTreeNewMultitudeModel(T root, MultitudeObservableSupport.MultitudeAdapter<O, T> adapter) {
		super(adapter);
		this.treeSupport = new TreeSupport<T>(root);
	}

	@Override
	public void addChild(T child, T parent) {
		treeSupport.addChild(child, parent);
		sendGenericMultitudeNotification(NewMultitudeModelChangeEventType.ELEMENT_ADDED, child);
	}

	@Override
	public void removeChildren(T parent) {
		final Collection<T> removedElements = treeSupport.removeChildren(parent);
		if (!removedElements.isEmpty()) {
			sendGenericMultitudeNotification(NewMultitudeModelChangeEventType.ELEMENT_REMOVED, removedElements);
		}
	}

	@Override
	public void add(T element) {
		// Same as addChild(element, getRoot()), so it always sends an added event.
		addChild(element, treeSupport.getRoot());
	}

	@Override
	public void addAll(Iterable<T> elements) {
		addChildren(elements, treeSupport.getRoot());
	}

	@Override
	public void addChildren(Iterable<T> children, T parent) {
		final Collection<T> addList = treeSupport.addChildren(children, parent);
		if (!addList.isEmpty()) {
			sendGenericMultitudeNotification(NewMultitudeModelChangeEventType.ELEMENT_ADDED, addList);
		}
	}

	@Override
	protected void doClear() {
		treeSupport.clear();
	}

	@Override
	public void remove(T element) {
		final Collection<T> removedElements = treeSupport.remove(element);
		if (!removedElements.isEmpty()) {
			sendGenericMultitudeNotification(NewMultitudeModelChangeEventType.ELEMENT_REMOVED, removedElements);
		}
	}

	@Override
	public boolean contains(T element) {
		return treeSupport.contains(element);
	}

	@Override
	public Collection<T> getElements() {
		return treeSupport.getElements();
	}

	@Override
	public boolean isEmpty() {
		return treeSupport.isEmpty();
	}

	@Override
	public int size() {
		return treeSupport.size();
	}

	@Override
	public List<T> getChildren(T parent) {
		return treeSupport.getChildren(parent);
	}

	@Override
	public List<T> getChildrenRecursively(T parent) {
		return treeSupport.getChildrenRecursively(parent);
	}

	@Override
	public T getRoot() {
		return treeSupport.getRoot();
	}

	@Override
	public T getParent(T child) {
		return treeSupport.getParent(child);
	}

	@Override
	public void destroy() {
		try {
			// TreeSupport is destroyed first, and the finally block still tears down the
			// observable support if that call throws.
			treeSupport.destroy();
		} finally {
			super.destroy();
		}
	}
}
