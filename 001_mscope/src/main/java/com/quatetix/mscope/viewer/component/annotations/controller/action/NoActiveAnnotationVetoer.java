/*
 * Vetoes whenever the observed active annotation is null, meaning no annotation is active; the
 * observable is passed to the base class.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.viewer.component.annotations.ActiveAnnotationObservable;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class NoActiveAnnotationVetoer extends AbstractAnnotationStatusVetoer {

	NoActiveAnnotationVetoer(ActiveAnnotationObservable annotationObservable) {
		super(annotationObservable);
	}

	@Override
	protected boolean shouldVeto(AnnotationModel annotationModel) {
		return annotationModel == null;
	}
}
