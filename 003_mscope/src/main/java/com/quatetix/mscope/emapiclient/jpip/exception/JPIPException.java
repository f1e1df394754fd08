/*
 * Abstract checked exception with no members, serving as a common catchable supertype.
 */
package com.quatetix.mscope.emapiclient.jpip.exception;

public abstract class JPIPException extends Exception {

}
