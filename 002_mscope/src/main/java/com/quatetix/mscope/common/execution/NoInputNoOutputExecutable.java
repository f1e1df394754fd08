package com.quatetix.mscope.common.execution;

/**
 * A callable task along with the ability to check for completion
 */
public class NoInputNoOutputExecutable extends SimpleProcessExecutable<Object, Object> {

	/***************************************
	 * Constructors
	 ***************************************/
	
	public NoInputNoOutputExecutable(NoInputNoOutputProcess process) {
		// The input is null because the process never reads it.
		super(process, null);
	}
	
}
