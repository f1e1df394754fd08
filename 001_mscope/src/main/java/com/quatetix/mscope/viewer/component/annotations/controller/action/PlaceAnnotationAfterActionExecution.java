/*
 * Moves an annotation, or a whole group, so it follows another entry in the annotation list. The
 * tuple holds the moved entry in `_1` and the target in `_2`. A group-shaped entry moves together
 * with its elements, and any other entry moves alone. Both paths build a new `LinkedList` and
 * replace the model's contents with it.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.LinkedList;
import java.util.List;

class PlaceAnnotationAfterActionExecution
extends
AbstractAnnotationOrderActionExecution<Tuple2<AnnotationModel, AnnotationModel>> {

	PlaceAnnotationAfterActionExecution(
			AnnotationListModel annotationListModel,
			AnnotationApi annotationApi, Executor downloadExecutor,
			MessageTarget messageTarget) {
		super(annotationListModel, annotationApi, downloadExecutor,
				messageTarget);
	}

	@Override
	protected boolean reorderAnnotationModel(
			Tuple2<AnnotationModel, AnnotationModel> parameter) {
		final AnnotationModel annotation = parameter._1;

		if (annotation.getAnnotation().getShape() instanceof GroupShape) {
			reorderGroup(annotation, parameter._2);
		} else {
			reorderAnnotation(annotation, parameter._2);
		}

		// A change is always reported, even when the target or the moved entry is not found.
		return true;
	}

	@Override
	protected String getTitle(Tuple2<AnnotationModel, AnnotationModel> parameter) {
		return AnnotationUtil.getAnnotationTitle(parameter._1);
	}

	private void reorderAnnotation(final AnnotationModel annotation,
			final AnnotationModel position) {
		final AnnotationListModel annotationListModel = getAnnotationListModel();

		AnnotationModel insertableAnnotation = null;

		// If the target is never found, this stays 0 and the annotation goes to the front.
		int newPosition = 0;
		final List<AnnotationModel> reordered = new LinkedList<AnnotationModel>();
		int pos = 0;
		for (final AnnotationModel _annotation : annotationListModel) {
			if (_annotation.equals(annotation)) {
				insertableAnnotation = _annotation;
				continue;
			}

			reordered.add(_annotation);

			// `pos` counts only the kept entries, so it gives the index just after the target. For
			// `[a, b, c]` with `a` placed after `c`, `reordered` becomes `[b, c]` and `pos` is 2,
			// so inserting at 2 gives `[b, c, a]`.
			pos++;

			if (_annotation.equals(position)) {
				newPosition = pos;
			}
		}

		// If the annotation is not in the list, the list is replaced with its own entries in their
		// old order.
		if (insertableAnnotation != null) {
			reordered.add(newPosition, insertableAnnotation);
		}

		annotationListModel.replaceWith(reordered);
	}

	private void reorderGroup(AnnotationModel annotation,
			AnnotationModel position) {
		final AnnotationListModel annotationListModel = getAnnotationListModel();

		final List<AnnotationModel> insertableTuples = new LinkedList<AnnotationModel>();

		// The moved group (header and its elements) is taken out and put back
		// right after the last element of the group starting at position.
		int newPosition = 0;
		final List<AnnotationModel> reordered = new LinkedList<AnnotationModel>();
		boolean extracting = false;
		boolean inPositionGroup = false;
		int pos = 0;
		for (final AnnotationModel _annotation : annotationListModel) {
			// Extraction starts at the moved header and continues through its elements until the
			// next group header.
			if (_annotation.equals(annotation)) {
				extracting = true;
			} else if ((_annotation.getAnnotation().getShape() instanceof GroupShape)) {
				extracting = false;
			}

			if (extracting) {
				insertableTuples.add(_annotation);
				continue;
			}

			reordered.add(_annotation);

			pos++;

			// Once the target header is passed, every kept entry up to the next header updates
			// `newPosition`, so it ends up after the group's last element. For `[G1, x, G2, y, z,
			// G3, w]` with `G2` placed after `G3`, `reordered` is `[G1, x, G3, w]`, `newPosition`
			// is 4, and the result is `[G1, x, G3, w, G2, y, z]`.
			if (_annotation.equals(position)) {
				inPositionGroup = true;
			} else if (_annotation.getAnnotation().getShape() instanceof GroupShape) {
				inPositionGroup = false;
			}

			if (inPositionGroup) {
				newPosition = pos;
			}
		}

		// If the target is not found, the group goes to index 0.
		reordered.addAll(newPosition, insertableTuples);

		annotationListModel.replaceWith(reordered);
	}
}
