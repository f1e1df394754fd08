/*
 * Checked JPIPException subtype with no members; its type alone names the failure.
 */
package com.quatetix.mscope.emapiclient.jpip.exception;

public class NotAChannelCommLineException extends JPIPException {
}
