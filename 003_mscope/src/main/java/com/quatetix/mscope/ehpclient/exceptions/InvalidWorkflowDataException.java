/*
 * InvalidDataInputException variant that also carries a forceRollback flag and its own DataForm,
 * both always supplied through the error-list constructors.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

public class InvalidWorkflowDataException extends InvalidDataInputException {

	/**
	 * Stays true unless the three-argument constructor passes false.
	 */
	private boolean forceRollback = true;
	
	/**
	 * Separate from the superclass form field, which these constructors leave unset; the
	 * getDataForm override returns this one instead.
	 */
	private DataForm dataForm;

	public InvalidWorkflowDataException(List<ValidationError> errors,
			DataForm dataForm) {
		super(errors);
		this.dataForm = dataForm;
	}
	
	public InvalidWorkflowDataException(List<ValidationError> errors,
			DataForm dataForm, boolean forceRollback) {
		super(errors);
		this.dataForm = dataForm;
		this.forceRollback = forceRollback;
	}

	@Override
	public DataForm getDataForm() {
		return dataForm;
	}

	public boolean isForceRollback() {
		return forceRollback;
	}

}
