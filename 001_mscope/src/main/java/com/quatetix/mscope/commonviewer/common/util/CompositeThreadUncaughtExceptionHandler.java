package com.quatetix.mscope.commonviewer.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an uncaught exception on to each of the given handlers in turn; null handlers are left
 * out.
 */
public class CompositeThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final List<Thread.UncaughtExceptionHandler> handlers = new ArrayList<Thread.UncaughtExceptionHandler>();

	public CompositeThreadUncaughtExceptionHandler(final Thread.UncaughtExceptionHandler... handlers) {
		for (final Thread.UncaughtExceptionHandler handler : handlers) {
			if (handler != null) {
				this.handlers.add(handler);
			}
		}
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable throwable) {
		for (final Thread.UncaughtExceptionHandler handler : handlers) {
			handler.uncaughtException(thread, throwable);
		}
	}
}
