/*
 * Lifecycle contract of prepare, start and shutdown; ApplicationWindowListener calls shutdown when
 * the window closes.
 */
package com.quatetix.mscope.common.standalone;

public interface ApplicationLifeCyleBase {

    void prepare();

    void start();

    void shutdown();

}
