package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.execution.FailureHandler;

/**
 * Interface that allows for exposing state of an export operation to the components listening.
 * 
 */
public interface ExportProcedureTracker extends ExportStateProvider, FailureHandler{
	/**
	 * Null, which every method here accepts as "no message". It is distinct from CLEAR_MESSAGE,
	 * which is a non-null empty string.
	 */
	String NO_MESSAGE = null;
	String CLEAR_MESSAGE = "";
	
	/**
	 * Marks the state as awaiting user input.
	 * @param message the message to communicate or null
	 */
	void userInput(String message);

	/**
	 * Marks the state as being in a specific state.
	 * @param message the message to communicate or null
	 */
	void working(String message);
	
	/**
	 * Marks the state as being in a specific state with a specific progress.
	 * @param message the message to communicate or null
	 * @param progress the progress, not in the range (0,1)
	 */
	void working(String message, int progress);
	
	/**
	 * Marks the state as being finished.
	 * @param message the message to communicate or null
	 */
	void finished(String message);
	
	/**
	 * Marks the state as being cancelled.
	 * @param message the message to communicate or null
	 */
	void cancelled(String message);

	/**
	 * Marks the state as being failed.
	 * @param message the message to communicate or null
	 */
	void failed(String message);
	
	/**
	 * Marks the state as being failed.
	 * @param message the message to communicate or null
	 * @param e the exception causing the failure
	 */
	void failed(String message, Exception e);
	
	/**
	 * Marks the state as being in some informational state. Does not change the state of the model.
	 * @param message the message to communicate or null
	 */
	void info(String message);
}
