/*
 * Exposes the text of a message source's latest message as an observable string, or an empty
 * string when there is none. It registers on construction and unregisters on destroy. Each source
 * update only signals a change, and getValue reads the text again each time.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;

class MessagePoolStatusProvider extends AbstractObservableProvider<String> implements
		NoParameterObserver<MessageSource>
{
	private final MessageSource messageSource;

	MessagePoolStatusProvider(MessageSource messageSource)
	{
		this.messageSource = messageSource;
		this.messageSource.addObserver(this);
	}

	@Override
	public void destroy()
	{
		try
		{
			this.messageSource.removeObserver(this);
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public String getValue()
	{
		Message msg = this.messageSource.getLastMessage();
		return msg != null ? msg.getMessage() : "";
	}

	@Override
	public void observableUpdate(MessageSource observable)
	{
		this.valueChanged();
	}
}
