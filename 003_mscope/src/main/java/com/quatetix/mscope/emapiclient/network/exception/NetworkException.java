/*
 * Abstract checked exception with no members, usable as a common catchable supertype.
 */
package com.quatetix.mscope.emapiclient.network.exception;

public abstract class NetworkException extends Exception {
}
