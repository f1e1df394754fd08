package com.quatetix.mscope.common.execution.continuation;

import com.quatetix.mscope.common.execution.AbstractProcessExecutable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;

/**
 * Specialized continuation ProcessExecutable.
 * @param <I> the type of this executable's input object
 * @param <IR> the type of the first process's result (this is the second process' input type)
 * @param <R> the type of the second process's output
 */
public class ContinuingProcessExecutable<I, IR, R> extends AbstractProcessExecutable<R>
{
	private final Executor executor;
	private final Process<I, IR> firstProcess;
	private final Process<IR, R> secondProcess;
	private final I input;
	private final ContinuationPriorityProvider<I, IR> priorityProvider;

	
	/**
	 * Construct ProcessExecutable.
	 * @param input I
	 * @param firstProcess Process<I, IR>
	 * @param secondProcess Process<IR, R>
	 * @param executor Executor
	 */
	public ContinuingProcessExecutable(I input,
		Process<I, IR> firstProcess,
		Process<IR, R> secondProcess,
		Executor executor)
	{
		this(input, firstProcess, secondProcess, executor,
			ContinuationPriorityProvider.DEFAULT_PRIORITY_PROVIDER);
	}
	
	
	/**
	 * Construct ProcessExecutable.
	 * @param input I
	 * @param firstProcess Process<I, IR>
	 * @param secondProcess Process<IR, R>
	 * @param executor Executor
	 * @param priorityProvider ContinuationPriorityProvider<I, IR>
	 */
	public ContinuingProcessExecutable(I input,
		Process<I, IR> firstProcess,
		Process<IR, R> secondProcess,
		Executor executor,
		ContinuationPriorityProvider<I, IR> priorityProvider)
	{
		this.input = input;
		this.firstProcess = firstProcess;
		this.secondProcess = secondProcess;
		this.executor = executor;
		this.priorityProvider = priorityProvider;
	}
	
	
	/**
	 * Implements inherited interface. Do not override! Handles the chaining of first and second process.
	 * @throws Exception If anything goes wrong
	 */
	@Override
	public final void _execute() throws Exception
	{
		// The first process runs synchronously in this executable's thread. Only the second
		// process is handed to the executor.
		final IR intermediateResult = firstProcess.process(input);
		ProcessExecutable<R> exec = new SimpleProcessExecutable<IR, R>(secondProcess, intermediateResult) {
			@Override
			public void destroy() {
				try {
					ContinuingProcessExecutable.this.destroy();
				}
				finally {
					super.destroy();
				}
			}
			// The continuation is prioritised by the intermediate result, not by the original
			// input.
			public Executable.Priority getPriority() {
				return priorityProvider.getContinuationPriority(intermediateResult);
			}
		};
		exec.addResultHandler(new FinalResultHandler());
		exec.addExceptionHandler(new MyFailureHandler());
		exec.addObserver(new ResultHandlingObserver());
		// _execute returns once the continuation is submitted. FINISHED is set later by
		// handleFinalResult.
		executor.execute(exec);
	}
	
	/**
	 * Return the input to this executable.
	 * @return I input
	 */
	protected I getInput()
	{
		return input;
	}

	/**
	 * {@inheritDoc}
	 */
	public Executable.Priority getPriority()
	{
		return priorityProvider.getPriority(input);
	}
	
	// called when second process is done
	private void handleFinalResult(R result)
	{
		// The result is sent before the state changes to FINISHED.
		sendResultNotification(result);
		setState(ProcessExecutable.State.FINISHED);
	}
	
	private class FinalResultHandler implements ResultHandler<R>
	{
		// called by secondProcess
		public void handleResult(R result)
		{
			handleFinalResult(result);
		}
	}
	
	private class MyFailureHandler implements FailureHandler
	{
		public void handleFailure(ProcessExecutable executable, Exception e)
		{
			ContinuingProcessExecutable.this.handleFailure(executable.getState(), e);
		}
	}
	
	private class ResultHandlingObserver implements ProcessExecutableObserver
	{
		public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state)
		{
			switch (state)
			{
				case HANDLING_RESULT:
				// Only these states are copied from the continuation. FINISHED comes from
				// handleFinalResult, and failures go through MyFailureHandler.
				case CANCELLED:
				case SKIPPED:
					setState(state);
					break;
				default:
					break;
			}
		}
	}
}
