/*
 * Adds insertion under a given parent and removal of a node's children.
 */
package com.quatetix.mscope.commonviewer.common.model;

public interface MutableNewTreeMultitudeModel<T, O> extends MutableNewMultitudeModel<T, O>, NewTreeMultitudeModel<T, O> {
	void addChild(T node, T parent);

	void addChildren(Iterable<T> nodes, T parent);

	void removeChildren(T node);
}
