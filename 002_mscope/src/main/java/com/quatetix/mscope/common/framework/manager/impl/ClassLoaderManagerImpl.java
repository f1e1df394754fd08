/*
 * Resolves names with Class.forName, which uses this class's defining loader and initializes the
 * class it loads.
 */
package com.quatetix.mscope.common.framework.manager.impl;

import com.quatetix.mscope.common.framework.manager.ClassLoaderManager;

public class ClassLoaderManagerImpl implements ClassLoaderManager {

    public Class findClass(String name) throws Exception {
        return Class.forName(name);
    }
}
