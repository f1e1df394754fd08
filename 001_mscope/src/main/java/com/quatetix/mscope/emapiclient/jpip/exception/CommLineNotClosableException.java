/*
 * Marker exception, a JPIPException subtype carrying no data of its own.
 */
package com.quatetix.mscope.emapiclient.jpip.exception;

@SuppressWarnings("serial")
public class CommLineNotClosableException extends JPIPException
{
}
