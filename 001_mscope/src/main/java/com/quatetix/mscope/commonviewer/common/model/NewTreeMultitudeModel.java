/*
 * Describes a model whose elements form a tree, with lookups of the root, a node's parent, and its
 * children, either directly or recursively.
 */
package com.quatetix.mscope.commonviewer.common.model;

import java.util.Collection;

public interface NewTreeMultitudeModel<T, O> extends NewMultitudeModel<T, O> {
	T getRoot();

	Collection<T> getChildren(T node);

	Collection<T> getChildrenRecursively(T node);

	T getParent(T node);
}
