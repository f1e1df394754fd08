package com.quatetix.mscope.common.resources.space;

/**
 * Checked exception of a space manager that cannot guarantee a requested amount of space.
 */
@SuppressWarnings("serial")
public class SpaceException extends Exception
{
    public SpaceException(String message)
    {
        super(message);
    }

    public SpaceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
