/*
 * Callback told which executable failed and with what exception; NO_FAILURE_HANDLER ignores every
 * call.
 */
package com.quatetix.mscope.common.execution;

public interface FailureHandler {
    
    public static final FailureHandler NO_FAILURE_HANDLER = new FailureHandler() {
        
        @Override
        public void handleFailure(ProcessExecutable executable, Exception e) {
            // Do nothing.
        }
    };

	public void handleFailure(ProcessExecutable executable, Exception e);
	
	/**
	 * Carries an OutOfMemoryError as its cause so it can be passed where only Exception is
	 * accepted.
	 */
	public static class OutOfMemoryException extends Exception {
	    
	    public OutOfMemoryException(OutOfMemoryError cause) {
            super(cause);
        }
	    
	}
	
}
