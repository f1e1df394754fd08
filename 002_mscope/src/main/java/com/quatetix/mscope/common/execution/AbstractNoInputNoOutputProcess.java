/*
 * Ignores the input, delegates to a no-argument process() and always returns null.
 */
package com.quatetix.mscope.common.execution;

public abstract class AbstractNoInputNoOutputProcess implements NoInputNoOutputProcess {
    
    @Override
    public Object process(Object input) throws Exception {
        process();
        return null;
    }
    
    protected abstract void process() throws Exception;

}
