/*
 * Command object that the dispatcher runs against itself once it is taken from the queue.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

public interface JPIPRequestDispatch {

	void dispatch(JPIPRequestDispatcher dispatcher);

}
