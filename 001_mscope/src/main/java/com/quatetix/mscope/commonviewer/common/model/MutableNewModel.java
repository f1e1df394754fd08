/*
 * Adds lifecycle and completeness control to a model.
 */
package com.quatetix.mscope.commonviewer.common.model;

public interface MutableNewModel<O> extends NewModel<O> {
	void init();

	void reset();

	void setComplete();

	void setIncomplete();

	void destroy();
}
