package com.quatetix.mscope.common.media;

/**
 * Represents a media file metadata file.
 *
 */
public class MetaDataFile {

    private String filename;
    private byte[] data;
    private String baseDirectory;
    private String mediaServerId;

    /**
     * Default Constructor
     */
    public MetaDataFile(){

    }

    /**
     * Constructor
     * @param filename  the name of the metadata file
     * @param data the contents of the metadata file
     */
    public MetaDataFile(String filename, byte[] data){
        this.filename = filename;
        this.data = data;
    }

    /**
     * Constructor
     * @param filename  the name of the metadata file
     * @param data the contents of the metadata file
     * @param baseDirectory the base directory
     * @param mediaServerId the media server
     */
    public MetaDataFile(String filename, byte[] data, String baseDirectory, String mediaServerId){
        this.filename = filename;
        this.data = data;
        this.baseDirectory = baseDirectory;
        this.mediaServerId = mediaServerId;
    }

    /**
     * Gets the file name.
     * @return
     *      File name.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the file name.
     * @param filename
     *      File name.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Gets the data contents.
     * @return
     *      Data contents.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the data contents.
     * @param data
     *      Data contents.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gets the base directory.
     * @return
     *      Base directory.
     */
    public String getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * Sets the base directory.
     * @param baseDirectory
     *      Base directory.
     */
    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Gets the media server ID
     * @return
     *      Media server ID
     */
    public String getMediaServerId() {
        return mediaServerId;
    }

    /**
     * Sets the media server ID
     * @param mediaServerId
     *      Media server ID
     */
    public void setMediaServerId(String mediaServerId) {
        this.mediaServerId = mediaServerId;
    }
}
