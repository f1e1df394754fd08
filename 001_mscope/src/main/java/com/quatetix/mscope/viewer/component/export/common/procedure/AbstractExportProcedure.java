package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.NoInputNoOutputExecutable;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import javax.swing.JComponent;

/**
 * A class that facilitates the export process (in the most general sense possible). 
 * 
 */
public abstract class AbstractExportProcedure {

	protected enum ExportProcedureAction { CANCEL };
	protected static final EnumActionIdentifierNoParam<ExportProcedureAction> CANCEL_ACTION = 
			new EnumActionIdentifierNoParamImpl<ExportProcedureAction>(ExportProcedureAction.CANCEL);
	
	public interface Context {
		Executor getExportExecutor();
		MessageTarget getMessageTarget();
		JComponent getParentComponent();
		ExportProgressFeedbackFactory getExportProgressFeedbackFactory();
	}
	
	private final boolean allowCancelling;
	
	private final Context context;
	
	/**
	 * Constructor.
	 * @param allowCancelling whether export cancelling is allowed. This is only a hint about the
	 * nature of the export process, it needs to be actually implemented in each {@code AbstractExportProcedure} subclass.
	 * @param context the context
	 */
	public AbstractExportProcedure(boolean allowCancelling, Context context) {
		this.allowCancelling = allowCancelling;
		this.context = context;
	}
	
	/**
	 * May be overriden to clear state
	 */
	protected void destroy() {
		
	}
	
	/**
	 * Triggers the export procedure.
	 */
	public void export() {
		// One object serves as the progress model shown by the feedback and as the tracker handed
		// to the subclass.
		final ExportProgressModelImpl model = new ExportProgressModelImpl();
		final Destroyable feedback = installExportProgressFeedback(model, model);
		
		// Teardown runs only when the state reaches FINISHED. A cancelled or failed procedure must
		// still end in finished, e.g. through closeTracker, or nothing is released.
		model.addObserver(new NoParameterObserver<ExportProgressModel>() {
			@Override
			public void observableUpdate(ExportProgressModel observable) {
				switch (model.getState()) {
				case FINISHED:
					// The model is destroyed last because it is the object being observed here.
					AbstractExportProcedure.this.destroy();
					feedback.destroy();
					model.destroy();
					break;
				default:
					break;
				}
			}
		});
		
		// The observer is registered first, so a procedure that finishes synchronously still
		// triggers teardown.
		export(model);
	}

	/**
	 * Executes the export asynchronously
	 * @param tracker the tracker instance to keep track of when the procedure is finished
	 */
	protected abstract void export(ExportProcedureTracker tracker);
	
	protected void execute(NoInputNoOutputProcess process, ExportProcedureTracker tracker) {
		final NoInputNoOutputExecutable exec = new NoInputNoOutputExecutable(process);
		// Exceptions thrown by the process are reported to the tracker as a failure.
		exec.addExceptionHandler(tracker); // always monitor
		context.getExportExecutor().execute(exec);
	}
	
	protected JComponent getParent() {
		return context.getParentComponent();
	}
	
	private Destroyable installExportProgressFeedback(ExportProgressModel model, ExportProcedureTracker tracker) {
		/*
		 * if we have cancelling support -> use self-constructed action for cancelling
		 * else just use message target without cancelling
		 */
		if (this.allowCancelling) {
			// The cancel action only reports cancellation to the tracker. The subclass must notice
			// it and stop its own work.
			return context.getExportProgressFeedbackFactory().installExportProgressFeedback(model, context.getParentComponent(), new SimpleActionNGNoParam<ExportProcedureAction>(CANCEL_ACTION, new ActionExecutionNoParam() {
					
					@Override
					public ActionExecutionInstance instantiate(String context) {
						return new ActionExecutionInstance() {
							@Override
							public void execute() {
								tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
							}
						};
					}
				}), context.getMessageTarget());
		} else {
			return context.getExportProgressFeedbackFactory().installExportProgressFeedback(model, context.getParentComponent(), context.getMessageTarget());
		}
	}

	/**
	 * Does nothing if already finished, so it may be called more than once. An aborted tracker
	 * finishes with the cancelled message, any other with no message.
	 */
	protected static void closeTracker(ExportProcedureTracker tracker) {
		if (!tracker.isFinished()) {
			tracker.finished(tracker.isAborted() ? TranslationUtil.getMessage("viewer.export.default.cancelled") : ExportProcedureTracker.NO_MESSAGE);
		}		
	}
}
