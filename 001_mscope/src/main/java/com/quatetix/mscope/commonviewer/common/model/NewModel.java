/*
 * Describes a model that reports completeness and lets observers of type O subscribe and
 * unsubscribe.
 */
package com.quatetix.mscope.commonviewer.common.model;

public interface NewModel<O> {
	boolean isComplete();

	void addModelObserver(O observer);

	void deleteModelObserver(O observer);
}
