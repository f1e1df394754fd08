/*
 * Turns each exception handed to doWith into an error message on the wrapped target, under the
 * fixed component name. The stored resource key and the exception's localized message go to
 * TranslationUtil.getMessage, which supplies the text.
 */
package com.quatetix.mscope.commonviewer.common.event;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * Class MessageTargetExceptionClientAdapter
 */
public class MessageTargetExceptionClientAdapter implements Client<Exception> {

	private final MessageTarget messageTarget;
	private final String component;
	private final String errorMessageResource;
	
	/**
	 * Constructor MessageTargetExceptionClientAdapter
	 * @param messageTarget
	 */
	public MessageTargetExceptionClientAdapter(final String component, final String errorMessageResource, final MessageTarget messageTarget) {
		this.component = component;
		this.errorMessageResource = errorMessageResource;
		this.messageTarget = messageTarget;
	}

	@Override
	public void doWith(Exception param) {
		messageTarget.addErrorMessage(component, TranslationUtil.getMessage(errorMessageResource, param.getLocalizedMessage()));

	}

}
