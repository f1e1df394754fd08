/*
 * Checked exception that can carry a DataForm attached after construction through setDataForm;
 * none of the constructors set it, so getDataForm returns null until then.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class OrganizedMediaException extends Exception {

	/**
	 * Package-private, so classes in this package can also read or assign it directly.
	 */
	DataForm dataForm;

	public OrganizedMediaException() {
	}

	public OrganizedMediaException(String message) {
		super(message);
	}

	public OrganizedMediaException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizedMediaException(Throwable cause) {
		super(cause);
	}

	public DataForm getDataForm() {
		return dataForm;
	}
	
	public void setDataForm(DataForm dataForm)
	{
		this.dataForm = dataForm;
	}	
}
