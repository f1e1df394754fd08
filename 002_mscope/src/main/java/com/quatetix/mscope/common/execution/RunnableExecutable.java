/*
 * Adapts a Runnable to the executable lifecycle at default priority, with a new Object as its
 * result.
 */
package com.quatetix.mscope.common.execution;

public class RunnableExecutable extends AbstractExecutingProcessExecutable<Object> {

    private final Runnable runnable;
    
    public RunnableExecutable(Runnable runnable) {
        super();
        this.runnable = runnable;
    }
	
	@Override
	protected Object doExecute() throws Exception {
	    runnable.run();
	    // Result handlers receive this new Object, so the result is never null.
	    return new Object();
	}
	
    @Override
    public Executable.Priority getPriority() {
        return Executable.Priority.DEFAULT_PRIORITY;
    }

}
