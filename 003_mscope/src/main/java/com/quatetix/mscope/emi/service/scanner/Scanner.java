package com.quatetix.mscope.emi.service.scanner;

import java.io.File;
import java.util.Map;

/**
 * Notifies interested parties of asset information located in
 * a file system, or through other scanner implementations.
 *
 */
public interface Scanner {

	/**
	 * Initialize this scanner with the provided context.
	 *
	 * @param runtimeContext  context for initialization.
	 * @throws Exception  if error initializing.
	 */
    public void init(Map runtimeContext) throws Exception;

    /**
     * Returns the set of files found since the last time
     * this method was invoked.
     *
     * @return  asset information which has been located in file system.
     */
    public Iterable<File> scan();

    /**
     * Destroys this component and cleans up any resources.
     */
    public void destroy();

    /**
     * Indicates whether this scanner is running.
     *
     * @return  whether this scanner is running.
     */
    public boolean isRunning();
}
