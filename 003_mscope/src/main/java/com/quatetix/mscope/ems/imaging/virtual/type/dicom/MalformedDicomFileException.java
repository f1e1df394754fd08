/*
 * Checked exception that carries only a message, with no cause.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

public class MalformedDicomFileException extends Exception
{
	public MalformedDicomFileException (String message)
	{
		super(message);
	}
}
