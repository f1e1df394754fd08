package com.quatetix.mscope.common.validation;

import java.util.List;

/**
 * Errors are reported by adding to the caller's fail list.
 */
public interface Validator<B> {
	/**
	 * Checks whether the given object is valid.
	 * @param obj the object to validate
	 * @param fail list that validation errors are added to
	 * @return true if the object is valid
	 */
	public boolean isValid(B obj, List<String> fail);	
}
