/*
 * InvalidDataInputException subtype whose constructors each map to a superclass one; only the
 * errors-plus-form constructor attaches a DataForm, and the list constructors derive the message
 * from the errors.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

public class SearchException extends InvalidDataInputException {

    public SearchException(String s) {
        super(s);
    }

    public SearchException(List<ValidationError> errors) {
        super(errors);
    }

    public SearchException(List<ValidationError> errors, DataForm df) {
        super(errors, df);
    }

    public SearchException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
