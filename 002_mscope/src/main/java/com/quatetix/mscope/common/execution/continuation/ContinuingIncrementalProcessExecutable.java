package com.quatetix.mscope.common.execution.continuation;

import com.quatetix.mscope.common.execution.AbstractProcessExecutable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.IncrementalProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;

/**
 * Specialized continuation ProcessExecutable for incremental processes. Constructs another
 * process executable after each non-null result from the IncrementalProcess.
 * @param <I> the type of this executable's input object
 * @param <IR> the type of the first process's result (this is the second process' input type)
 * @param <R> the type of the second process's output
 */
public class ContinuingIncrementalProcessExecutable<I, IR, R> extends AbstractProcessExecutable<R>
{
	private final Executor executor;
	private final IncrementalProcess<I, IR> firstProcess;
	private final Process<IR, R> secondProcess;
	private final I input;
	private final ContinuationPriorityProvider<I, IR> priorityProvider;
	/**
	 * Guards the counters below, so that counting a continuation and checking for completion
	 * happen as one step.
	 */
	private final Object resultHandlingLock = new Object();
	
	// state variables - protect access with resultHandlingLock
	private volatile Integer processCount = null; // null until first process return
	/**
	 * Counts continuations that have reported back, either with a result or as skipped. It is
	 * compared with processCount to detect completion.
	 */
	private volatile int partialFinalResultCounter = 0;
	/**
	 * Counts skipped continuations. If every continuation skipped, the whole executable ends
	 * SKIPPED instead of FINISHED.
	 */
	private volatile int skipCounter = 0;
	
	
	/**
	 * Construct ProcessExecutable.
	 * @param input I
	 * @param firstProcess IncrementalProcess<I, IR>
	 * @param secondProcess Process<IR, R>
	 * @param executor Executor
	 */
	public ContinuingIncrementalProcessExecutable(I input,
		IncrementalProcess<I, IR> firstProcess,
		Process<IR, R> secondProcess,
		Executor executor)
	{
		this(input, firstProcess, secondProcess,
			ContinuationPriorityProvider.DEFAULT_PRIORITY_PROVIDER, executor);
	}
	
	
	/**
	 * Construct ProcessExecutable.
	 * @param input I
	 * @param firstProcess IncrementalProcess<I, IR>
	 * @param secondProcess Process<IR, R>
	 * @param priorityProvider ContinuationPriorityProvider<I, IR>
	 * @param executor Executor
	 */
	public ContinuingIncrementalProcessExecutable(I input,
		IncrementalProcess<I, IR> firstProcess,
		Process<IR, R> secondProcess,
		ContinuationPriorityProvider<I, IR> priorityProvider,
		Executor executor)
	{
		this.executor = executor;
		this.input = input;
		this.firstProcess = firstProcess;
		this.secondProcess = secondProcess;
		this.priorityProvider = priorityProvider;
	}
	
	
	/**
	 * Implements inherited interface. Do not override! Handles chaining of the incremental process.
	 * @throws Exception If anything goes wrong
	 */
	@Override
	public final void _execute() throws Exception
	{
		// Continuations are submitted from inside ipw.process as each non-null intermediate result
		// arrives, so they may finish before process returns.
		IncrementalProcessWrapper<I, IR> ipw = new IncrementalProcessWrapper<I, IR>(
			firstProcess, new PartialIntermediateResultHandler());
		// processCount stays null until here, so setFinalStateIfReady cannot conclude while
		// intermediate results are still being produced.
		processCount = ipw.process(input);
		// Needed when every continuation finished before the count was known, or when there were
		// no non-null results.
		setFinalStateIfReady();
	}
	
	/**
	 * The input for this executable.
	 * @return input for this executable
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
	
	// called when first process returns a new intermediate result
	private void handlePartialIntermediateResult(final IR intermediateResult)
	{
		// Each continuation is a separate executable whose priority comes from its own
		// intermediate result.
		ProcessExecutable<R> exec = new SimpleProcessExecutable<IR, R>(
			secondProcess, intermediateResult) {
				public Executable.Priority getPriority() {
					return priorityProvider.getContinuationPriority(intermediateResult);
				}
			};
		exec.addResultHandler(new PartialFinalResultHandler());
		exec.addExceptionHandler(new PartialFinalFailureHandler());
		exec.addObserver(new ResultHandlingObserver());
		executor.execute(exec);
	}
	
	// sets the final state once every continuation has reported back
	private void setFinalStateIfReady()
	{
		synchronized (resultHandlingLock)
		{
			if (processCount != null && partialFinalResultCounter == processCount)
			{
				// Example: 3 reported with 1 skipped gives FINISHED, and 3 of 3 skipped gives
				// SKIPPED. With no continuations both counters are 0, so the state is SKIPPED.
				setState(partialFinalResultCounter != skipCounter ?
					ProcessExecutable.State.FINISHED : ProcessExecutable.State.SKIPPED);
			}
		}
	}
	
	// called by IncrementalProcessWrapper with incremental results, synchronous
	private class PartialIntermediateResultHandler implements ResultHandler<IR>
	{
		// called by firstProcess, synchronous
		public void handleResult(IR result)
		{
			handlePartialIntermediateResult(result);
		}
	}
	
	// called by secondProcess when it's done, possibly before firstProcess is done
	private class PartialFinalResultHandler implements ResultHandler<R>
	{
		// called by each continuation process, asynchronous
		public void handleResult(R result)
		{
			// Increment, notification and completion check share one lock, so concurrent
			// continuations see consistent counts. The lock is reentrant, so the nested
			// synchronized in setFinalStateIfReady does not block.
			synchronized (resultHandlingLock)
			{
				partialFinalResultCounter++;
				sendResultNotification(result);
				setFinalStateIfReady();
			}
		}
	}
	
	private class PartialFinalFailureHandler implements FailureHandler
	{
		public void handleFailure(ProcessExecutable executable, Exception e)
		{
			// A continuation's failure is reported as a failure of this executable, with the
			// continuation's state.
			ContinuingIncrementalProcessExecutable.this.handleFailure(executable.getState(), e);
		}
	}
	
	private class ResultHandlingObserver implements ProcessExecutableObserver
	{
		public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state)
		{
			switch (state)
			{
				case HANDLING_RESULT:
					setState(ProcessExecutable.State.HANDLING_RESULT);
					break;
				case SKIPPED:
					// A skipped continuation sends no result, so it is counted here toward
					// completion.
					partialFinalResultCounter++;
					skipCounter++;
				default:
					break;
			}
		}
	}
}
