package com.quatetix.mscope.viewer.component.export.common.procedure;

/**
 * An object that provides access to state values of an export process.
 */
public interface ExportStateProvider {
    /**
     * @return true if this process was abandoned before it was complete
     */
    boolean isAborted();

    /**
     * @return true as long as the export process is working (i.e. processing). Initially, before the process begins, it
     * is NOT working.
     */
    boolean isWorking();

    /**
     * @return true once a process is finished, false before the process begins and until it completes
     */
    boolean isFinished();
}
