/*
 * Checked exception that carries a collection of error messages, with an optional underlying
 * cause; the collection is stored and returned exactly as given.
 */
package com.quatetix.mscope.viewer.configuration.event;

import java.util.Collection;

public class ViewerException extends Exception
{
    private Collection<String> errors;

    public ViewerException(Collection<String> errors)
    {
        this.errors = errors;
    }

    public ViewerException(Collection<String> errors, Throwable cause)
    {
        super(cause);
        this.errors = errors;
    }

    public Collection<String> getErrors()
    {
        return errors;
    }
}
