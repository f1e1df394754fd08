/*
 * Checked exception thrown by SpacePurgeableObject.reduceSpaceUsageTo when reducing space usage
 * fails; its four constructors pass straight through to those of Exception.
 */
package com.quatetix.mscope.common.resources.space;

@SuppressWarnings("serial")
public class SpacePurgingException extends Exception
{
    public SpacePurgingException()
    {
        super();
    }
    
    public SpacePurgingException(String message)
    {
        super(message);
    }
    
    public SpacePurgingException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public SpacePurgingException(Throwable cause)
    {
        super(cause);
    }
}
