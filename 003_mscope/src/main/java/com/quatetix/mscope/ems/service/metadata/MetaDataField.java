package com.quatetix.mscope.ems.service.metadata;

/**
 * Holds static information about the meta data fields and how to connect them to the meta data jarfile.
 */
interface MetaDataField {
    /**
     * Implemented by MetaDataFactory.MetaData. The key also names the index and data files.
     */
    Class getClazz();
    String getKey();
    String getPathPrefix();
    int getStartIndex();
}
