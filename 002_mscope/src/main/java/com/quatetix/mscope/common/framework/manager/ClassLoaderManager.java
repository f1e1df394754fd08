/*
 * Contract for resolving a class name to a loaded Class object.
 */
package com.quatetix.mscope.common.framework.manager;

public interface ClassLoaderManager {

    Class findClass(String name) throws Exception;
}
