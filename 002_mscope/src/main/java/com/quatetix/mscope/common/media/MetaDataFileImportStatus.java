package com.quatetix.mscope.common.media;

/**
 *  DTO class representing the status of a meta-data file import.
 *
 */
public class MetaDataFileImportStatus {

    /**
     * Constant.
     */
    public static final int UNKNOWN = 0;

    /**
     * Constant.
     */
    public static final int ERROR = -1;

    /**
     * Constant.
     */
    public static final int SUCCESS = 1;

    private int status;
    private byte[] logBytes;

    /**
     * Default Constructor.
     */
    public MetaDataFileImportStatus(){
        this.status = UNKNOWN;
    }

    /**
     * Constructor.
     * @param status
     *      Status of the meta-data file
     * @param logBytes
     *      Log of import
     */
    public MetaDataFileImportStatus(int status, byte[] logBytes){
        this.status = status;
        this.logBytes = logBytes;
    }

    /**
    * Get the status of the meta-data file import
    * @return
    *      Status of the import.
    */
    public int getStatus() {
        return status;
    }

    /**
     * Set the status of the meta-data file import
     * @param status
     *      Status of meta-data import
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Get the byte array representing the log.
     * @return
     *      Bytes representing the log.
     */
    public byte[] getLogBytes() {
        return logBytes;
    }

    /**
     * Set the byte array representing the log.
     * @param logBytes
     *      Bytes representing the log.
     */
    public void setLogBytes(byte[] logBytes) {
        this.logBytes = logBytes;
    }

}
