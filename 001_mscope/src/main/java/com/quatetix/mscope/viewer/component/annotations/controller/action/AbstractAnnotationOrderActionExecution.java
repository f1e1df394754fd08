/*
 * Runs a user-triggered reorder of annotations in two stages. First the subclass rearranges the
 * local annotation list model. Then the resulting ID order is sent to the server through the
 * annotation API. Each execution posts a "moving" message first. It then either queues the server
 * update on the download executor or, when the local reorder declined, posts the failure message
 * at once. A send that throws is reported by an error-message failure handler with the same
 * failure text, while a send that returns posts the success message. All messages go to the
 * message target under the "annotations" key.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoInputNoOutputExecutable;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.ErrorMessageFailureHandler;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;

abstract class AbstractAnnotationOrderActionExecution<T>
	implements ActionExecutionWithParam<T>
{
	private final AnnotationListModel annotationListModel;
	private final AnnotationApi annotationApi;
	/**
	 * Runs the server update; execute hands the request to this executor and does not itself call
	 * the annotation API.
	 */
	private final Executor downloadExecutor;
	private final MessageTarget messageTarget;
	
	protected AbstractAnnotationOrderActionExecution(AnnotationListModel annotationListModel, AnnotationApi annotationApi, Executor downloadExecutor, 
			MessageTarget messageTarget)
	{
		this.annotationListModel = annotationListModel;
		this.annotationApi = annotationApi;
		this.downloadExecutor = downloadExecutor;
		this.messageTarget = messageTarget;
	}
	
	@Override
	public final ActionExecutionInstance instantiate(final T parameter, final String context)
	{
		return new ActionExecutionInstance()
		{
			@Override
			public void execute() throws Exception
			{
				// The title is read once, before reordering, and reused for the moving, success
				// and failure messages.
				String annotationTitle = getTitle(parameter);
				messageTarget.addInformationMessage(
						"annotations",
						TranslationUtil.getMessage("view.annotation.move.moving", annotationTitle));
				
				if (reorderAnnotationModel(parameter))
				{
					// The IDs are taken after reorderAnnotationModel has changed the list model,
					// so the server receives the new order rather than the old one.
					NoInputNoOutputProcess _sendAnnotationOrderProcess = new SendAnnotationOrderProcess(
							AnnotationUtil.getOrderedAnnotationIDs(annotationListModel),
							annotationListModel.getMediaReference(),
							annotationApi,
							messageTarget,
							TranslationUtil.getMessage("view.annotation.move.success", annotationTitle));
					NoInputNoOutputExecutable exe = new NoInputNoOutputExecutable(_sendAnnotationOrderProcess);
					// Exceptions from the send, such as one thrown by annotationApi.order, reach
					// this handler, which posts the failure message in place of the success one.
					exe.addExceptionHandler(new ErrorMessageFailureHandler(
							"annotations", 
							TranslationUtil.getMessage("view.annotation.move.failure", annotationTitle),
							messageTarget));
					downloadExecutor.execute(exe);
				}
				else
				{
					// Nothing is sent to the server on this path; the failure is posted as an
					// information message.
					messageTarget.addInformationMessage(
							"annotations", 
							TranslationUtil.getMessage("view.annotation.move.failure", annotationTitle));
				}
			}
		};
	}
	
	protected AnnotationListModel getAnnotationListModel()
	{
		return annotationListModel;
	}
	
	/**
	 * Must apply the move to the list model and return true, or return false to skip the server
	 * update and report failure.
	 */
	protected abstract boolean reorderAnnotationModel(T parameter);
	
	protected abstract String getTitle(T parameter);
	
	private static class SendAnnotationOrderProcess extends AbstractNoInputNoOutputProcess
	{
		private final Iterable<Integer> ids;
		private final MediaReference mediaReference;
		private final AnnotationApi annotationApi;
		private final MessageTarget messageTarget;
		private final String successMessage;

		private SendAnnotationOrderProcess(
				Iterable<Integer> ids,
				MediaReference mediaReference,
				AnnotationApi annotationApi,
				MessageTarget messageTarget,
				String successMessage)
		{
			this.ids = ids;
			this.mediaReference = mediaReference;
			this.annotationApi = annotationApi;
			this.messageTarget = messageTarget;
			this.successMessage = successMessage;
		}

		@Override
		protected void process() throws Exception
		{
			// The success message follows the API call, so it is posted only when order returns
			// without throwing.
			annotationApi.order(mediaReference, ids);
			messageTarget.addInformationMessage("annotations", successMessage);
		}
	}
}
