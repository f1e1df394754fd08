/*
 * Runs a unit of work through a one-way state machine and tells registered handlers and observers
 * how it ended. execute checks the state and priority, calls the subclass's _execute and sends any
 * Exception or OutOfMemoryError to handleFailure. setState lets the state stay the same or move to
 * a later State constant. It notifies observers on each change and calls destroy on FINISHED,
 * SKIPPED or CANCELLED. Handlers must be added while the state is still WAITING, and once a
 * finished state is reached, further setState and handleFailure calls return without effect.
 */
package com.quatetix.mscope.common.execution;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractProcessExecutable<R> implements ProcessExecutable<R>, Destroyable {

	private static final Logger LOGGER = Logger.getLogger(AbstractProcessExecutable.class);

    private final SingleParameterObservableSupportImpl<ProcessExecutable, ProcessExecutable.State> observableSupport = new SingleParameterObservableSupportImpl<ProcessExecutable, ProcessExecutable.State>();
    private final List<ResultHandler<? super R>> resultHandlers = new LinkedList<ResultHandler<? super R>>();
    private final List<FailureHandler> failureHandlers = new LinkedList<FailureHandler>();
    /**
     * Volatile so that state changes made on the executing thread are seen by threads calling
     * getState or isFinished.
     */
    private volatile State state = State.WAITING;
    
    
	@Override
	public void run() {
	    execute();
	}
	
	/**
	 * Executes the work
	 */
    @Override
    public final void execute() {
        try {
            // Runs only from WAITING and when the priority is not OBSOLETE; otherwise the task is
            // marked SKIPPED, which also destroys it.
            if (shouldExecute()) {
                setState(State.EXECUTING);
                _execute();
            } else {
                setState(State.SKIPPED);
            }
        } catch (Exception e) {
            handleFailure(State.PROCESS_FAILED, e);
        } catch (OutOfMemoryError e) {
            System.gc();
            // Wrapped so the error fits the Exception parameter of handleFailure and of each
            // FailureHandler.
            handleFailure(State.PROCESS_FAILED, new FailureHandler.OutOfMemoryException(e));
        }
    }
    
    protected final void handleFailure(State failState, Exception e) {
        if (isFinished()) { // Just in case a destroy call occurs mid-execution, fail and go quietly.
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Error while executing " + this, e);
        }
        // The failed state is set before handlers run, so getState inside a handler reports the
        // failure; destroy comes last because it clears the handler lists.
        setState(failState);
        sendFailureNotification(e);
        destroy();
    }

    protected abstract void _execute() throws Exception;
	
	@Override
	public void addResultHandler(ResultHandler<? super R> handler) {
	    // Handlers can only be registered before execution starts.
	    if (getState() != State.WAITING) {
	        throw new RuntimeException("Cannot add handlers after the execution has begun.");
	    }
		resultHandlers.add(handler);
	}

	@Override
	public void addExecutableResultHandler(ExecutableResultHandler<? super R> handler) {
        if (getState() != State.WAITING) {
            throw new RuntimeException("Cannot add handlers after the execution has begun.");
        }
	    resultHandlers.add(handler);
	    // The same object goes into both lists, so it hears about both success and failure.
	    addExceptionHandler(handler);
	}
	
	@Override
	public void addExceptionHandler(FailureHandler handler) {
        if (getState() != State.WAITING) {
            throw new RuntimeException("Cannot add handlers after the execution has begun.");
        }
	    failureHandlers.add(handler);
	}
	
	protected final void sendResultNotification(R result) {
        for (ResultHandler<? super R> resultHandler : resultHandlers) {
            resultHandler.handleResult(result);
        }
	}
	
    protected final void sendFailureNotification(Exception e) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info(e);
        } else {
            LOGGER.info(e.getMessage());
        }
        // Iterates over a copy, so the loop is unaffected if the handler list changes while
        // handlers run.
        for (FailureHandler failureHandler : new ArrayList<FailureHandler>(failureHandlers)) {
            failureHandler.handleFailure(this, e);
        }
    }

    protected final void setState(State state) {
        if (isFinished()) { // Just in case a destroy call occurs mid-execution, fail and go quietly.
            return;
        }
        // Uses enum declaration order: EXECUTING to HANDLING_RESULT is allowed, while EXECUTING
        // back to WAITING throws; setting the current state again sends no notification.
        if (state.ordinal() < this.state.ordinal()) {
            throw new RuntimeException("Cannot go backwards in sequence of states.");
        }
        if (this.state != state) {
            this.state = state;
            notifyObservers();
        }
        // The failure states are not listed because handleFailure calls destroy itself after
        // notifying.
        if ( state == State.FINISHED
          || state == State.SKIPPED
          || state == State.CANCELLED ) { 
            destroy();
        }
    }

	@Override
	public State getState() {
		return state;
	}

	private boolean shouldExecute() {
		return getPriority() != Executable.Priority.OBSOLETE && getState() == State.WAITING;
	}

	@Override
	public boolean isFinished() {
        // Both failure states count as finished, so after a failure setState and handleFailure
        // return at once.
        switch (getState()) {
            case FINISHED:
            case SKIPPED:
            case CANCELLED:
            case PROCESS_FAILED:
            case EXECUTION_FAILED:
                return true;
            default:
                return false;
        }
	}

	@Override
	public boolean cancel(boolean mayInterruptExecution) {
		setState(State.CANCELLED);
		return true;
	}
	
	@Override
	public void skip() {
		setState(State.SKIPPED);
	}
	
	@Override
	public void setExecutionFailure(Exception e) {
	    // Lets outside code report a failure; EXECUTION_FAILED is the last constant, so it can
	    // follow any unfinished state.
	    handleFailure(State.EXECUTION_FAILED, e);
	}

    @Override
    public void destroy() {
        resultHandlers.clear();
        failureHandlers.clear();
        observableSupport.destroy();
        // Assigned directly rather than through setState, so the observers, already cleared above,
        // receive no CANCELLED notification.
        if (!isFinished()) {
            state = State.CANCELLED;
        }
    }

    @Override
    public void addObserver(ProcessExecutableObserver observer) {
        observableSupport.addObserver((SingleParameterObserver<ProcessExecutable, ProcessExecutable.State>) observer);
    }

    @Override
    public void removeObserver(ProcessExecutableObserver observer) {
        observableSupport.removeObserver((SingleParameterObserver<ProcessExecutable, ProcessExecutable.State>) observer);
    }

    protected void notifyObservers() {
        observableSupport.notifyObservers(this, getState());
    }

}
