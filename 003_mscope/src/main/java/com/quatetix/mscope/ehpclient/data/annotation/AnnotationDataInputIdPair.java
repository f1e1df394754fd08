/*
 * Pairs an int id with an AnnotationDataInput so the two travel together; setters can replace
 * either value, and the input is never checked for null.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

public class AnnotationDataInputIdPair
{

	private int id;
	private AnnotationDataInput dataInput;
	
	public AnnotationDataInputIdPair( int id, AnnotationDataInput dataInput )
	{
		this.id = id;
		this.dataInput = dataInput;
	}
	
	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public AnnotationDataInput getDataInput()
	{
		return dataInput;
	}

	public void setDataInput( AnnotationDataInput dataInput )
	{
		this.dataInput = dataInput;
	}

	
}
