/*
 * Watches a message source and shows a modal error dialog, titled with the message's component,
 * for each new ERROR or FATAL message. It registers itself on construction, and destroy must be
 * called to unregister it.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ErrorMessagePopuper implements NoParameterObserver<MessageSource>, Destroyable
{
	private final MessageSource messageSource;
	private final Component parent;

	/**
	 * The last message seen, of any type, so a repeated notification for the same message does not
	 * show the dialog again.
	 */
	private transient Message lastMessage;

	ErrorMessagePopuper(MessageSource messageSource, Component parent)
	{
		this.messageSource = messageSource;
		this.parent = parent;
		messageSource.addObserver(this);
	}

	@Override
	public void destroy()
	{
		this.messageSource.removeObserver(this);
	}

	private void popup(final Message message)
	{
		// The dialog is shown later on the Swing event thread, so observableUpdate returns at
		// once; exceptions and VM errors raised while showing it are swallowed.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (message != null)
					{
						String title = TranslationUtil.getMessage("viewer.error.generic.title", message.getComponent());
						JOptionPane.showMessageDialog(ErrorMessagePopuper.this.parent, message.getMessage(), title, JOptionPane.ERROR_MESSAGE);
					}
				}
				catch (Exception | VirtualMachineError e)
				{
					// EXCEPTION: We don't want this failing to display causing more trouble
				}
			}
		});
	}

	@Override
	public void observableUpdate(MessageSource observable)
	{
		Message newMessage = observable.getLastMessage();
		if ((newMessage != null) && !newMessage.equals(this.lastMessage))
		{
			if (newMessage.getType() == Message.Type.ERROR || newMessage.getType() == Message.Type.FATAL)
			{
				this.popup(newMessage);
			}
		}
		this.lastMessage = newMessage;
	}
}
