package com.quatetix.mscope.commonviewer.common.event;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

/**
 * Interface MessageSource
 */
public interface MessageSource extends Observable<NoParameterObserver<MessageSource>>{

	/**
	 * A MessageSource constant to be used in case there is no MessageSource set
	 */
	public static final MessageSource NO_MESSAGE_SOURCE = new MessageSource()
	{

		@Override
		public Message getLastMessage()
		{
			return Message.NO_MESSAGE;
		}

		// Observers are dropped, so they are never notified, and getLastMessage always returns
		// NO_MESSAGE.
		@Override
		public void addObserver(
				NoParameterObserver<MessageSource> observer) {

			// nothing to do

		}

		@Override
		public void removeObserver(
				NoParameterObserver<MessageSource> observer) {

			// nothing to do

		}
	};

	public Message getLastMessage();
}
