package com.quatetix.mscope.ems.service.metadata;

import java.io.Closeable;

/**
 * The interface for classes that read byte data corresponding to an Id.
 * 
 *
 */
public interface DataReader extends Closeable {
    /**
     * Read data associated with the Id from the implementing objects data source.
     * @param dataId the Id to get the data associated with.
     * @return the byte[] containing the data. 
     * @throws MScopeJarException Thrown if there issue reading the data from the datasource.
     */
    byte[] readData(int dataId) throws MScopeJarException;
}
