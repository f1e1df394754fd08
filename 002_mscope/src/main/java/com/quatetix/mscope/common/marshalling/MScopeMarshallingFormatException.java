package com.quatetix.mscope.common.marshalling;

/**
 * This exception originates in the marshalling code and
 * indicates that either we are trying to write an invalid
 * object, or that when deserializing we discovered an invalid
 * (or unrecognized) deserialized representation.
 */
public class MScopeMarshallingFormatException
	extends Exception
{
	//
	//  CONSTRUCTORS
	//
	public MScopeMarshallingFormatException()	{}
	/**
	 * Checked exception, so every marshalling method that throws it makes callers handle a bad
	 * format explicitly.
	 */
	public MScopeMarshallingFormatException(String message)	{super(message);}
	public MScopeMarshallingFormatException(String message, Throwable cause)	{super(message, cause);}
	public MScopeMarshallingFormatException(Throwable cause)	{super(cause);}
}
