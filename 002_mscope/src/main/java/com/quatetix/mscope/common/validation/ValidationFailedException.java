package com.quatetix.mscope.common.validation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An exception for an error that results from a failed validation
 */
public class ValidationFailedException extends Exception {

	private Object source;
	private Collection<String> errors;

	public ValidationFailedException(Object source, Collection<String> errors){
		super();
		this.source = source;
		// The errors are copied, so later changes to the caller's collection don't alter this
		// exception. A null collection throws.
		this.errors = new ArrayList<String>(errors);
	}

	public Object getSource(){
		return source;
	}
	public Collection<String> getErrors(){
		return errors;
	}
	
}
