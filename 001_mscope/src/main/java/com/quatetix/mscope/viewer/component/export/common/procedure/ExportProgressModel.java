package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

/**
 * {@link Observable} interface for indicating export progress information.
 *
 * @see ExportState
 */
public interface ExportProgressModel extends ExportStateProvider, Observable<NoParameterObserver<ExportProgressModel>> {
    /**
     * Reserved value meaning progress is unknown; the dialog shows it as an indeterminate bar. Any
     * other value is taken as a percentage from 0 to 100.
     */
    public static final int NO_OR_INDEFINITE_PROGRESS = -1;

    /**
     * @return the progress of the working state, either a percentage, or -1 for no information on how much is left
     * to finish
     */
    int getStateProgress();

    /**
     * @return the last info message, or null if none have been made since the last time this was called (i.e. double
     * calling will get you nothing unless there has been a message in between)
     */
    String drainInfoMessage();

    /**
     * @return the last error message, or null if none have been made since the last time this was called (i.e. double
     * calling will get you nothing unless there has been a message in between)
     */
    String drainErrorMessage();

    /**
     * @return the message for the current state of this model (may be null if no message was made)
     */
    String getStateMessage();
}
