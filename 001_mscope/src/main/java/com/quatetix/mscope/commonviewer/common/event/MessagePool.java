/*
 * Holds the latest status message, gives each new message a higher id and notifies observers after
 * every change. Messages that are neither sequential nor fatal are scheduled on a timer for
 * clearing after a delay. A timer task clears only if its id is still the latest, so an older task
 * never wipes a newer message. destroy cancels the timer, so later scheduling fails and is
 * ignored.
 */
package com.quatetix.mscope.commonviewer.common.event;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the last message and clears it again after a delay.
 */
public class MessagePool extends AbstractNoParameterObservable<MessageSource> implements MessageTarget, MessageSource {

	public static final long ERROR_FATAL_CLEARANCE_TIMEOUT = 1000 * 60;
	public static final long DEFAULT_CLEARANCE_TIMEOUT = 1000 * 20;
	private final Timer clearanceTimer = new Timer("StatusBarClearance#" + hashCode());
	private long lastMessageId = 0l;
	private volatile Message lastMessage = Message.NO_MESSAGE;

	@Override
	public void destroy()
	{
		try
		{
			this.clearanceTimer.cancel();
			this.lastMessage = Message.NO_MESSAGE;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public synchronized long addMessage(final Message message) {
		//	Check if the caller wants to set the same message,
		if (ObjectUtil.isEqual(lastMessage, message)) {
			// Re-adding an equal message keeps its old id and schedules no second clearance.
			return lastMessageId;
		}

		final long id = ++lastMessageId;
		this.lastMessage = message;
		if (shouldClearMessage(message)) {
			// Once destroy has cancelled the timer, schedule throws IllegalStateException and the
			// message stays until it is replaced.
			try {
				clearanceTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						clearMessage(id);
					}
				}, getClearDelay(message));
			} catch (final IllegalStateException e) {
				//ignore task was cancelled
			}
		}
		notifyObservers(this);
		return id;
	}

	@Override
	public long addSeqInformationMessage(final String component, final String message) {
		return addMessage(new Message(Message.Type.INFORMATION, component, message, true));
	}

	@Override
	public long addInformationMessage(final String component, final String message) {
		return addMessage(new Message(Message.Type.INFORMATION, component, message));
	}

	@Override
	public long addErrorMessage(final String component, final String message) {
		return addMessage(new Message(Message.Type.ERROR, component, message));
	}

	@Override
	public synchronized void clearMessage(final long id) {
		// Example: message A gets id 1 and B arrives before A's delay ends with id 2; A's task
		// then calls clearMessage(1), which changes nothing.
		final long lastId = lastMessageId;
		if (lastId == id) {
			this.lastMessage = Message.NO_MESSAGE;
			notifyObservers(this);
		}
	}

	@Override
	public Message getLastMessage()
	{
		return this.lastMessage;
	}

	private static boolean shouldClearMessage(final Message message) {
		// Sequential and fatal messages stay until they are replaced or cleared by id.
		return !message.isSequential() && message.getType() != Message.Type.FATAL;
	}

	private static long getClearDelay(final Message message) {
		final long clearDelay;
		// Warnings share the one-minute error delay; every other type that reaches here waits
		// twenty seconds.
		switch (message.getType()) {
			case ERROR:
				clearDelay = ERROR_FATAL_CLEARANCE_TIMEOUT;
				break;
			case WARNING:
				clearDelay = ERROR_FATAL_CLEARANCE_TIMEOUT;
				break;
			default:
				clearDelay = DEFAULT_CLEARANCE_TIMEOUT;
				break;
		}
		return clearDelay;
	}
}
