/*
 * Declares an empty class with no members or behaviour.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

public class JPIPClientManager {

}
