/*
 * Deletes an annotation on the server and removes it from the annotation list model; if it is a
 * group header, each of its group elements is deleted first. `instantiate` returns an instance
 * whose `execute` sets the busy indicator to true and passes a `NoResultProcessExecutable` to the
 * executor. That executable wraps the shared `DeleteAnnotationProcess` and the chosen annotation.
 * The process posts a progress message, deletes the elements, then the input itself, and posts a
 * single or multiple success message. On `AnnotationApiException` it posts an error message and
 * rethrows, and its `finally` block always sets the indicator back to false.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.NoResultProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiException;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Deletes given annotation.
 */
class DeleteAnnotationActionExecution implements
		ActionExecutionWithParam<AnnotationModel> {

	private final Setter<Boolean> ongoingServerOpIndicator;
	private final Executor executor;

	private final DeleteAnnotationProcess process;

	DeleteAnnotationActionExecution(AnnotationListModel annotationListModel,
			AnnotationApi annotationApi,
			Setter<Boolean> ongoingServerOpIndicator,
			MessageTarget messageTarget, Executor executor) {

		this.ongoingServerOpIndicator = ongoingServerOpIndicator;
		this.executor = executor;

		this.process = new DeleteAnnotationProcess(annotationListModel,
				annotationApi, ongoingServerOpIndicator, messageTarget);
	}

	@Override
	public ActionExecutionInstance instantiate(
			final AnnotationModel parameter, String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws AnnotationApiException {
				// The indicator is set here, before the executor is handed the task, so the busy
				// state shows from the moment the action fires; the process sets it again and is
				// the only place that clears it.
				ongoingServerOpIndicator.setValue(true);

				executor.execute(new NoResultProcessExecutable<AnnotationModel>(
						process, parameter));
			}
		};
	}

	private static class DeleteAnnotationProcess implements
			NoResultProcess<AnnotationModel> {

		private final AnnotationListModel annotationListModel;
		private final AnnotationApi annotationApi;
		private final Setter<Boolean> ongoingServerOpIndicator;
		private final MessageTarget messageTarget;

		private DeleteAnnotationProcess(
				AnnotationListModel annotationListModel,
				AnnotationApi annotationApi,
				Setter<Boolean> ongoingServerOpIndicator,
				MessageTarget messageTarget) {
			this.annotationListModel = annotationListModel;
			this.annotationApi = annotationApi;
			this.ongoingServerOpIndicator = ongoingServerOpIndicator;
			this.messageTarget = messageTarget;
		}

		@Override
		public Object process(AnnotationModel input) throws Exception {
			try {
				ongoingServerOpIndicator.setValue(true);
				// A null title is shown as "?" in the progress message.
				messageTarget
						.addSeqInformationMessage(
								"annotations",
								TranslationUtil
										.getMessage(
												"viewer.annotation.message.deleting",
												ObjectUtil.elvis(input
														.getAnnotation()
														.getTitle(), "?")));

				// Stays false for a non-group or an empty group, so a header with no elements
				// still gets the single-deletion message.
				boolean multiple = false;
				if (AnnotationUtil.isGroup(input)) {
					for (AnnotationModel groupElement : AnnotationUtil
							.getGroupElements(input, annotationListModel)) {
						// Elements are deleted one at a time. If one fails, the elements already
						// deleted stay deleted, and the remaining elements and the header are not
						// attempted.
						deleteAnnotation(groupElement);
						multiple = true;
					}
				}

				// The header, or the lone annotation, is deleted last, after any group elements.
				deleteAnnotation(input);

				messageTarget.addInformationMessage(
						"annotations",
						multiple ? TranslationUtil
								.getMessage("viewer.annotation.message.deleted.multiple")
								: TranslationUtil
										.getMessage("viewer.annotation.message.deleted.single"));
			} catch (AnnotationApiException e) {
				messageTarget
						.addErrorMessage(
								"annotations",
								TranslationUtil
										.getMessage("view.annotation.error.generic.delete"));
				// The error is rethrown so the executing code sees the failure. Other exception
				// types skip the error message but still pass through the `finally` block.
				throw e;
			} finally {
				ongoingServerOpIndicator.setValue(false);
			}

			return null;
		}

		/**
		 * The model entry is removed only after the server call returns without throwing, so a
		 * failed delete leaves the entry in the list.
		 */
		private void deleteAnnotation(AnnotationModel annotation)
				throws AnnotationApiException {
			annotationApi.delete(annotation.getReference(),
					annotation.getAnnotation());
			annotationListModel.remove(annotation);
		}
	}
}
