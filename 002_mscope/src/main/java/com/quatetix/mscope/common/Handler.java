package com.quatetix.mscope.common;

/**
 * Handles an object to be processed with a parameter. For instance, if a system
 * should close, use a configurable handler that the main application can
 * define such that it tells the dialog, window or tab to close rather
 * than setting up components at this lower level.
 * 
 * @param <T> the type of object to handle.
 */
public interface Handler<T> {
	
	/**
	 * Handle the provided object.
	 * 
	 * @param t the object to handle.
	 */
	void handle(T t);
	
}
