package com.quatetix.mscope.common.execution;

/**
 * A callable task along with the ability to check for completion
 * 
 * @param <I> The type of input expected by the process.
 */
public class NoResultProcessExecutable<I> extends SimpleProcessExecutable<I, Object> {

    /***************************************
     * Constructors
     ***************************************/
    
    public NoResultProcessExecutable(NoResultProcess<I> process, I input) {
        // Result handlers receive Object, since the process's result type is fixed to Object.
        super(process, input);
    }
    
    /**
     * The priority provider is passed on to the base class along with the input.
     */
    public NoResultProcessExecutable(NoResultProcess<I> process, I input, PriorityProvider<I> priorityProvider) {
        super(process, input, priorityProvider);
    }
    
}
