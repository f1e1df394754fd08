package com.quatetix.mscope.media.comm.client.service.viewerstate;

/**
 * 
 * A snapshot of the view state of the application
 *
 */
public interface ViewerState {
    /**
     * No viewer state provided
     */
    public final static ViewerState NO_VIEWER_STATE = new ViewerState() {
        
        @Override
        public int getId() {
            return 0;
        }
        
        @Override
        public String getTitle() {
            return "";
        }
        
        @Override
        public String getDescription() {
            return "";
        }
        
        @Override
        public byte[] getThumbnail() {
            return new byte[0];
        }
        
        @Override
        public long getCreationDate() {
            return 0;
        }
        
        @Override
        public long getModificationDate() {
            return 0;
        }
        
        @Override
        public int getApplicationDataVersion() {
            return 0;
        }
        
        @Override
        public byte[] getApplicationData() {
            return new byte[0];
        }

        @Override
        public int getMediaDataVersion() {
            return 0;
        }

        @Override
        public byte[] getMediaData() {
            return new byte[0];
        }
    };
    /**
     * Returns the Id of this snapshot
     * @return Id of this
     */
    public int getId();

    /**
     * 
     * @return Title of this snapshot
     */
    public String getTitle();

    /**
     * 
     * @return Description of this snapshot
     */
    public String getDescription();

    /**
     * 
     * @return Thumbnail of this snapshot
     */
    public byte[] getThumbnail();

    /**
     * 
     * @return Creation date of this snapshot
     */
    public long getCreationDate();

    /**
     * 
     * @return Date of last modification of this snapshot
     */
    public long getModificationDate();

    /**
     * 
     * @return Data version
     */
    public int getApplicationDataVersion();
    /**
     * 
     * @return Data used by the application viewer
     */
    public byte[] getApplicationData();
    
    /**
     * 
     * @return Data version
     */
    public int getMediaDataVersion();
    /**
     * 
     * @return Data used by the media element
     */
    public byte[] getMediaData();
    
}
