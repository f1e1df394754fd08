/*
 * Reports a failed process execution by posting a translated error message under a fixed component
 * to a message target; the failing executable and the exception are not used.
 */
package com.quatetix.mscope.commonviewer.common.util;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;

public class ErrorMessageFailureHandler implements FailureHandler {

	private final String component;

	private final String errorMessageId;

	private final MessageTarget messageTarget;

	public ErrorMessageFailureHandler(String component, String errorMessageId, MessageTarget messageTarget) {
		this.component = component;
		this.errorMessageId = errorMessageId;
		this.messageTarget = messageTarget;
	}

	@Override
	public void handleFailure(ProcessExecutable executable, Exception e) {
		// The message id is translated when the failure happens, so whatever translation setup is
		// current at that moment applies.
		messageTarget.addErrorMessage(component, TranslationUtil.getMessage(errorMessageId));
	}

}
