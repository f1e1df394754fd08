package com.quatetix.mscope.viewer.component.export.common.procedure;

/**
 * The stages of an export process, as held by ExportProgressModel.
 */
public enum ExportState {
    IDLE,
    USER_INPUT,
    WORKING,
    CANCELLING,
    FAILING,
    FINISHED
}
