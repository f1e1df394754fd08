package com.quatetix.mscope.common.execution.continuation;

import com.quatetix.mscope.common.execution.Executable;

/**
 * Supplies priorities for both stages of a continuation: the first stage from the original input,
 * each continuation from its intermediate result.
 */
public interface ContinuationPriorityProvider<I, IR>
{
	/**
	 * A default priority provider that always returns Executable.Priority.DEFAULT_PRIORITY.
	 */
	public static final ContinuationPriorityProvider DEFAULT_PRIORITY_PROVIDER = new ContinuationPriorityProvider()
	{
		// Raw type, so it can stand in for any ContinuationPriorityProvider<I, IR>. The argument
		// is ignored.
		public Executable.Priority getPriority(Object input)
		{
			return Executable.Priority.DEFAULT_PRIORITY;
		}
		
		public Executable.Priority getContinuationPriority(Object input)
		{
			return Executable.Priority.DEFAULT_PRIORITY;
		}
	};
	
	
	/**
	 * Provide priority for input.
	 * @param input
	 * @return Priority for Input
	 */
	public Executable.Priority getPriority(I input);
	
	/**
	 * Get the priority for the continuation that uses the given intermediate result.
	 * @param intermediateResult IR
	 * @return Priority of continuation 
	 */
	public Executable.Priority getContinuationPriority(IR intermediateResult);
}
