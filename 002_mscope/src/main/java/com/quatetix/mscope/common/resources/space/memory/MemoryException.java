package com.quatetix.mscope.common.resources.space.memory;

import com.quatetix.mscope.common.resources.space.SpaceException;

/**
 * Thrown by the memory manager when it cannot free enough memory for a request.
 */
@SuppressWarnings("serial")
public class MemoryException extends SpaceException
{
    public MemoryException(String message)
    {
        super(message);
    }

    public MemoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
