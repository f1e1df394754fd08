package com.quatetix.mscope.commonviewer.common.model.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Tree kept as two maps, parent to ordered child list and child to parent. The root is never a key
 * of childsParents, so contains and remove treat it as absent.
 */
public class TreeSupport<T> {
	
	private final Map<T, List<T>> parentsChildren = new HashMap<T, List<T>>();
	private final Map<T, T> childsParents = new HashMap<T, T>();
	private final T root;
	
	
	public TreeSupport(T root) {
		this.root = root;
	}
	
    /**
     * Adds the given element as a child of the given parent
     * 
     * <b>Preconditions:</b><br/>
     * the child element is not yet contained int the tree<br/>
     * 
     * @param child the element to add
     * @param parent the parent of the child element
     * 
     * @throws IllegalArgumentException if the child is contained in the tree 
     */
	public void addChild(T child, T parent) {
		doAddChild(child, parent);
	}

	public Collection<T> removeChildren(T parent) {
		if (!parentsChildren.containsKey(parent)) {
			return Collections.emptyList();
		}

		// Copied because removing each subtree also deletes that child from this same list, which
		// would break iteration over the live list.
		final List<T> tempChildren = new ArrayList<T>(parentsChildren.get(parent));
		final List<T> removedElements = new LinkedList<T>();
		for (final T child : tempChildren) {
			removedElements.addAll(doRemoveSubtree(child));
		}

		// The parent itself stays in the tree, keeping its now empty child list.
		assert parentsChildren.get(parent).size() == 0;
		return removedElements;
	}


	/**
     * Convenience method for adding a child to the tree root
     * 
     * <b>Preconditions:</b><br/>
     * the element is not yet contained int the tree<br/>
     * 
     * @param element the element to add
     * 
     * @throws IllegalArgumentException if the element is contained in the tree 
     */
	public void add(T element) {
		addChild(element, root);
	}

    /**
     * Convenience method for adding multiple elements to the tree root
     * 
     * <b>Preconditions:</b><br/>
     * the elements are not yet contained int the tree<br/>
     * 
     * @param elements the elements to be added
     * 
     * @throws IllegalArgumentException if an element is contained in the tree 
     */
	public void addAll(final Iterable<T> elements) {
		addChildren(elements, root);
	}

	/**
	 * Convenience method for adding multiple children to a parent
	 * 
	 * <b>Preconditions:</b><br/>
     * the children are not yet contained int the tree<br/>
     * the parent is not part of the children elements<br/>
	 * 
	 * @param children the children objects to be added
	 * @param parent the parent of the children
	 * 
	 * @return list of children that have been added to the tree
	 * 
     * @throws IllegalArgumentException if the child is contained in the tree 
	 */
	public Collection<T> addChildren(final Iterable<T> children, final T parent) {
		// Created even when children is empty. On a duplicate, the children before it stay added
		// and the exception propagates.
		final List<T> parentList = getOrMakeChildList(parent);
		final List<T> addList = new LinkedList<T>();
		for (final T child : children) {
			doAddChild(child, parent, parentList);
			addList.add(child);
		}

		return addList;
	}

	/**
	 * <b>Postconditions:</b><br/>
	 * the tree is empty<br/>
	 */
	public void clear() {
		parentsChildren.clear();
		childsParents.clear();
	}

	/**
	 * <b>Preconditions:</b><br/>
	 * none<br/>
	 * 
	 * @return the removed elements
	 */
	public Collection<T> remove(T element) {
		// Unknown elements and the root return an empty collection and leave the tree unchanged.
		if (!childsParents.containsKey(element)) {
			return Collections.emptyList();
		}

		return doRemoveSubtree(element);
	}

	/**
	 * <b>Preconditions:</b><br/>
	 * none<br/>
	 * 
	 * @return true if the element is contained in the tree
	 */
	public boolean contains(T element) {
		return childsParents.containsKey(element);
	}

	/**
	 * @return an unmodifiable view of the whole tree's nodes
	 */
	public Collection<T> getElements() {
		// Live view that excludes the root.
		return Collections.unmodifiableSet(childsParents.keySet());
	}

	public boolean isEmpty() {
		return childsParents.isEmpty();
	}

	public int size() {
		// Counts the root: after adding two elements this reports 3, and isEmpty is true while
		// size is 1.
		return 1 + childsParents.size();
	}

	/**
	 * @return an unmodifiable view of the direct children of the parent node 
	 */
	public List<T> getChildren(T parent) {
		if (parentsChildren.containsKey(parent)) {
			return Collections.unmodifiableList(parentsChildren.get(parent));
		}

		return Collections.emptyList();
	}

	/**
	 * @return a flat list of the given parent node and all its descendants (flat hierarchy)
	 */
	public List<T> getChildrenRecursively(T parent) {
		// A node that never received children yields an empty list, not a list holding itself.
		if (parentsChildren.containsKey(parent)) {
			return flattenTree(parent);
		}

		return Collections.emptyList();
	}

	/**
	 * @return the root entry of this tree 
	 */
	public T getRoot() {
		return root;
	}

	/**
	 * @return the parent of the given child.
	 */
	public T getParent(T child) {
		// Null for the root and for elements not in the tree.
		return childsParents.get(child);
	}

	private List<T> getOrMakeChildList(T parent) {
		if (!parentsChildren.containsKey(parent)) {
			parentsChildren.put(parent, new LinkedList<T>());
		}

		return parentsChildren.get(parent);
	}

    private void doAddChild(final T child, final T parent) {
        doAddChild(child, parent, getOrMakeChildList(parent));
    }

    private void doAddChild(final T child, final T parent,
			final List<T> parentList) {
        // Only the child is checked; a parent not yet in the tree still gets a child list.
        if (childsParents.containsKey(child)) {
            throw new IllegalArgumentException("Cannot add child " + child + " multiple times");
        }

        parentList.add(child);
		childsParents.put(child, parent);
	}

    /**
     * 
     * <b>Preconditions:</b><br/>
     * none<br/>
     * 
     * @param root 
     * 			the root of the subtree
     * 
     * @return		the elements which has been removed from the tree
     */
    protected List<T> doRemoveSubtree(T root) {
		final List<T> removedElements = new LinkedList<T>();

        // Children are removed before their parent, so the result lists descendants ahead of the
        // subtree root.
        if (parentsChildren.containsKey(root)) {
            // Copy, as doRemoveChild shrinks this list during the loop.
            List<T> tempChildren = new ArrayList<T>(parentsChildren.get(root));
            for (T child : tempChildren) {
                removedElements.addAll(doRemoveSubtree(child));
            }
        }

        doRemoveChild(root);
        parentsChildren.remove(root);
        removedElements.add(root);

		return removedElements;
	}

	private void doRemoveChild(final T child) {
		if (childsParents.containsKey(child)) {
			// The parent's list exists because doAddChild always creates it before linking a
			// child.
			parentsChildren.get(childsParents.remove(child)).remove(child);
		}
	}

    /**
     * 
     * <b>Preconditions:</b><br/>
     * none<br/>
     * 
     * @param root 
     * 			the root of the subtree
     * 
     * @return		the elements which has been found in the tree
     */
	private List<T> flattenTree(T root) {
		final List<T> flat = new LinkedList<T>();
		// Pre-order: each node precedes its descendants.
		flat.add(root);

		if (parentsChildren.containsKey(root)) {
			for (final T child : parentsChildren.get(root)) {
				flat.addAll(flattenTree(child));
			}
		}

		return flat;
	}

	public void destroy() {
		if (parentsChildren != null) { parentsChildren.clear(); }
		if (childsParents != null)	  { childsParents.clear();	  }
	}
}
