package com.quatetix.mscope.common.util;

/**
 * A generic name/value hook interface used for exposing generic getters for Strings to
 * help ensure reusability when handling widgets or classes that need to obtain Strings
 * from other widgets without using reflection.
 */
public interface NameValuePair
{
	public String getName();

	public String getValue();
}
