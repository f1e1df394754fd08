/*
 * Adds an optional DataForm to InvalidDataException so the form behind a failed input can travel
 * with its errors. Only the two constructors that take a form set it; every other constructor
 * leaves getDataForm returning null.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

public class InvalidDataInputException extends InvalidDataException {

    private DataForm dataForm;

    public InvalidDataInputException(String s) {
        super(s);
    }

    public InvalidDataInputException(String s, List<ValidationError> errors) {
        super(s, errors);
    }

    public InvalidDataInputException(String s, List<ValidationError> errors, DataForm dataForm) {
        super(s, errors);
        this.dataForm = dataForm;
    }

    public InvalidDataInputException(List<ValidationError> errors) {
        super(errors);
    }

    /**
     * As in the superclass list constructor, the exception message is built from the errors rather
     * than supplied.
     */
    public InvalidDataInputException(List<ValidationError> errors, DataForm dataForm) {
        super(errors);
        this.dataForm = dataForm;
    }

    public InvalidDataInputException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public DataForm getDataForm() {
        return dataForm;
    }

}
