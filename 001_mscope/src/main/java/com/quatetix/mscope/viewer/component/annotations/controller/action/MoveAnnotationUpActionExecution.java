/*
 * Supplies the upward move rules for the base move action. Each method swaps the item at `index`
 * with the previous one and returns whether a swap happened.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Collections;
import java.util.List;

class MoveAnnotationUpActionExecution extends
		AbstractAnnotationtMoveActionExecution {

	MoveAnnotationUpActionExecution(AnnotationListModel annotationListModel,
			AnnotationApi annotationApi, Executor downloadExecutor,
			MessageTarget messageTarget) {
		super(annotationListModel, annotationApi, downloadExecutor, messageTarget);
	}

	@Override
	protected boolean moveGroup(List<List<AnnotationModel>> groups, int index) {
		// Requiring `index > 1` keeps index 0 fixed, matching the downward rule. Index 2 swaps
		// with 1, while index 1 stays put.
		if (index > 1) {
			Collections.swap(groups, index, index - 1);
			return true;
		}
		return false;
	}

	@Override
	protected boolean moveAnnotation(List<AnnotationModel> annotations,
			int index) {
		// The first annotation cannot go further up.
		if (index > 0) {
			Collections.swap(annotations, index, index - 1);
			return true;
		}
		return false;
	}

}
