/*
 * Checked exception that carries a list of ValidationError objects alongside the usual message and
 * cause. Constructors without a list start from an empty ArrayList. The list constructors and
 * setErrors store the caller's list as given, without copying it, while getErrors hands out only a
 * read-only view of it.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.common.media.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvalidDataException extends Exception {

    private List<ValidationError> errors;

    public InvalidDataException() {
        super();
        errors = new ArrayList<>();
    }

    public InvalidDataException(String s) {
        super(s);
        errors = new ArrayList<>();
    }

    public InvalidDataException(String s, Throwable throwable) {
        super(s, throwable);
        errors = new ArrayList<>();
    }

    public InvalidDataException(Throwable throwable) {
        super(throwable);
        errors = new ArrayList<>();
    }

    public InvalidDataException(String s, List<ValidationError> errors) {
        super(s);
        this.errors = errors;
    }

    public InvalidDataException(List<ValidationError> errors) {
        // The message is derived from the errors themselves through StringUtils.asString, so the
        // list must be complete before construction.
        super(StringUtils.asString(errors));
        this.errors = errors;
    }

    public List<ValidationError> getErrors() {
        // Callers cannot add or remove errors through this view, but later changes made to the
        // stored list by its owner still show through.
        return Collections.unmodifiableList(errors);
    }

    public void setErrors(List<ValidationError> errors) {
        this.errors = errors;
    }
}
