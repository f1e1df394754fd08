package com.quatetix.mscope.commonviewer.common.actionng.impl.adapter;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * A simple adapter that takes an ActionIdentifierNoParam instance and ties it to an ClientRunner and an ActionExecution, in order to enable execution of the action.
 *
 * @param <T>
 * @param <A>
 */
public class ClientRunnerActionNGNoParamAdapter<T,A extends Enum<A>> extends SimpleActionNGNoParam<A> {

	/**
	 * Create a ClientRunnerActionNGNoParamAdapter.
	 *
	 * @param actionIdentifier
	 *            the identifier of the contained action.
	 * @param clientRunner
	 *            the ClientRunner to use for supplying a client for running the ActionExecution
	 * @param actionExecution
	 *            the ActionExecution instance that will be run.
	 * @param errorHandler
	 *            handler for dealing with Exceptions in executing the ActionExecution.
	 * @param vetoers
	 *            optional list of vetoers to check whether an action is enabled
	 */
	public ClientRunnerActionNGNoParamAdapter(EnumActionIdentifierNoParam<A> actionIdentifier,
		ClientRunner<T> clientRunner, ActionExecutionWithParam<T> actionExecution, Client<Exception> errorHandler,
		ActionNGVetoer... vetoers) {
		// The no-parameter action is built from a with-parameter execution: the parameter is not
		// known here and is obtained from clientRunner each time the action runs.
		super (actionIdentifier, new RunnerActionExecution<>(clientRunner, actionExecution, errorHandler), vetoers);
	}

	/**
	 * Adapts a with-parameter execution to the no-parameter form by taking the parameter from a
	 * ClientRunner at execution time.
	 */
	private static class RunnerActionExecution<T> implements ActionExecutionNoParam
	{
		private final ClientRunner<T> clientRunner;

		private final ActionExecutionWithParam<T> actionExecution;

		private final Client<Exception> errorHandler;

		private RunnerActionExecution(ClientRunner<T> clientRunner, ActionExecutionWithParam<T> actionExecution, Client<Exception> errorHandler) {
			this.clientRunner = clientRunner;
			this.actionExecution = actionExecution;
			this.errorHandler = errorHandler;
		}

		@Override
		public ActionExecutionInstance instantiate(final String context) {
			return new ActionExecutionInstance()
			{
				@Override
				public void execute() throws Exception {
					// The client handed out by clientRunner becomes the execution parameter, and
					// the context captured by instantiate is passed through unchanged.
					clientRunner.doWithClient(new Client<T>() {
						@Override
						public void doWith(T param) {
							// Exceptions from instantiating or running the execution go to
							// errorHandler and do not propagate from this callback, so execute()
							// only throws what doWithClient itself throws.
							try {
								actionExecution.instantiate(param, context).execute();
							}
							catch (Exception e)
							{
								errorHandler.doWith(e);
							}
						}
					});
				}
			};
		}
	}

}
