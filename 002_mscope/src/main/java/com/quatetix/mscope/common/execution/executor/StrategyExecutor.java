package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.strategy.ExecutionStrategy;

/**
 * Executes ProcessExecutables according to the passed execution strategy.
 */
public class StrategyExecutor extends AbstractExecutor
{
	private ExecutionStrategy strategy;
	
	/** Construct with the given strategy, which must not be null. */
	public StrategyExecutor(ExecutionStrategy strategy)
	{
		setStrategy(strategy);
	}
	
	/**
	 * Set the strategy. Any existing strategy will be destroyed.
	 * @param strategy Must be not null. Replaces existing strategy.
	 */
	public void setStrategy(ExecutionStrategy strategy)
	{
		if (strategy == null)
		{
			// Null is rejected here. Only destroy leaves the field null.
			throw new RuntimeException("Strategy must not be null.");
		}
		
		if (this.strategy != null)
		{
			// The old strategy is destroyed before it is replaced, so it must not be shared with
			// another executor.
			this.strategy.destroy();
		}
		this.strategy = strategy;
	}

	/** {@inheritDoc} */
	public void execute(ProcessExecutable processExecutable)
	{
		// Read once without synchronisation. A concurrent change may be missed, but the local
		// cannot become null after the check.
		ExecutionStrategy _strategy = strategy;	// no sync
		if (_strategy != null)
		{
			_strategy.execute(processExecutable);
		}
	}

	/** Destroy associated strategy. */
	public void destroy()
	{	
		if (strategy != null)
		{
			strategy.destroy();
			// After destroy, execute drops submissions.
			strategy = null;
		}
	}
}
