package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;

import org.apache.log4j.Logger;

/**
 * Simple implementation of the {@link ExportProgressModel} that is also an {@link ExportProcedureTracker}, so it can
 * be used straight in an export procedure and observed on a progress basis.
 */
class ExportProgressModelImpl implements Destroyable, ExportProcedureTracker, ExportProgressModel {
    private static final Logger LOGGER = Logger.getLogger(ExportProgressModelImpl.class);
    private final NoParameterObservableSupportImpl<ExportProgressModel> observableSupport = new NoParameterObservableSupportImpl<ExportProgressModel>();
    private ExportState state = ExportState.IDLE;
    private int stateProgress = NO_OR_INDEFINITE_PROGRESS;
    private String stateMessage = null;
    private String lastErrorMessage;
    private String lastInfoMessage;
    private boolean aborted = false;

    public void destroy() {
        observableSupport.destroy();
    }

    public void cancelled(String message) {
        // Set before the state change so observers notified by setState already see isAborted as
        // true.
        aborted = true;
        setState(ExportState.CANCELLING, NO_OR_INDEFINITE_PROGRESS, message);
    }

    public void userInput(String message) {
        setState(ExportState.USER_INPUT, NO_OR_INDEFINITE_PROGRESS, message);
    }

    public void working(String message) {
        setState(ExportState.WORKING, NO_OR_INDEFINITE_PROGRESS, message);
    }

    public void working(String message, int progress) {
        setState(ExportState.WORKING, progress, message);
    }

    public void finished(String message) {
        setState(ExportState.FINISHED, NO_OR_INDEFINITE_PROGRESS, message);
    }

    public void failed(String message) {
        failed(message, null);
    }

    public void failed(String message, Exception e) {
        // Recorded even when setState below finds nothing changed and does not notify. In that
        // case it is picked up at the next notification.
        synchronized (this) {
            lastErrorMessage = message;
        }
        aborted = true;
        // it is possible that this message is meant for display to the user
        // it is also logged, just in case
        LOGGER.warn(message, e);
        setState(ExportState.FAILING, NO_OR_INDEFINITE_PROGRESS, message);
    }

    /**
     * Terminal handler of any execution error, reporting it as a failure.
     */
    public void handleFailure(ProcessExecutable executable, Exception e) {
        // A null localized message falls back to the exception's string form, so the feedback
        // still shows error text for this failure.
        String message = e.getLocalizedMessage();
        failed(message != null ? message : e.toString(), e);
    }

    private void setState(ExportState state, int progress, String message) {
        // only notify observers if there is actually a change to report
        if (this.state != state || progress != stateProgress || !StringUtils.isEqual(message, stateMessage)) {
            this.state = state;
            stateProgress = progress;
            // NOTE: since only a few of the set state calls may have a message, we only want to update the message if
            // we have a new one
            if (message != null) {
                stateMessage = message;
            }
            notifyObservers();
        }
    }

    public void info(String message) {
        // Unlike setState, this always notifies, even when the same text is repeated.
        synchronized (this) {
            lastInfoMessage = message;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(message);
        }
        notifyObservers();
    }

    public ExportState getState() {
        return state;
    }

    public int getStateProgress() {
        return stateProgress;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isWorking() {
        // Only WORKING counts; USER_INPUT and CANCELLING report false.
        return getState() == ExportState.WORKING;
    }

    public boolean isFinished() {
        return getState() == ExportState.FINISHED;
    }

    public synchronized String drainInfoMessage() {
        // Read-and-clear: a second call without a new info() returns null.
        String message = lastInfoMessage;
        lastInfoMessage = null;
        return message;
    }

    public synchronized String drainErrorMessage() {
        String message = lastErrorMessage;
        lastErrorMessage = null;
        return message;
    }

    public void addObserver(NoParameterObserver<ExportProgressModel> observer) {
        observableSupport.addObserver(observer);
    }

    public void removeObserver(NoParameterObserver<ExportProgressModel> observer) {
        observableSupport.removeObserver(observer);
    }

    protected void notifyObservers() {
        observableSupport.notifyObservers(this);
    }
}
