/*
 * Declares no constants or methods; the interface body is empty.
 */
package com.quatetix.mscope.ehpclient.comm.v1.data;

public interface UserDataConstants {

}
