/*
 * Supplies the downward move rules for the base move action. Each method swaps the item at `index`
 * with the next one and returns whether a swap happened.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Collections;
import java.util.List;

class MoveAnnotationDownActionExecution extends
		AbstractAnnotationtMoveActionExecution {

	MoveAnnotationDownActionExecution(AnnotationListModel annotationListModel,
			AnnotationApi annotationApi, Executor downloadExecutor,
			MessageTarget messageTarget) {
		super(annotationListModel, annotationApi, downloadExecutor, messageTarget);
	}

	@Override
	protected boolean moveGroup(List<List<AnnotationModel>> groups, int index) {
		// The group at index 0 is never moved, and the last group cannot go down. With 4 groups,
		// only indices 1 and 2 move.
		if (index > 0 && index < groups.size() - 1) {
			Collections.swap(groups, index, index + 1);
			return true;
		}
		return false;
	}

	@Override
	protected boolean moveAnnotation(List<AnnotationModel> annotations,
			int index) {
		// The last annotation cannot go further down.
		if (index < annotations.size() - 1) {
			Collections.swap(annotations, index, index + 1);
			return true;
		}
		return false;
	}
}
