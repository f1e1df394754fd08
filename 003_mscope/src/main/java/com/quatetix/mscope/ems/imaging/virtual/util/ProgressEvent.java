package com.quatetix.mscope.ems.imaging.virtual.util;

import java.util.EventObject;

/**
 * 
 * This event reports the progress of a operation that has an identifiable completion state. 
 * The progress is specified as a number between <code>0.0</code> and <code>1.0</code>.
 */
public class ProgressEvent extends EventObject {
    /**
     * generated serialVersionUID
     */
    private static final long serialVersionUID = -3038390284084148008L;
    
    private float progress_;
    
    /**
     * Constructor
     * 
     * @param source the source of the event
     * @param progress the progress of an operation specified as a number between <code>0.0</code> and <code>1.0</code>
     */
    public ProgressEvent(Object source, float progress) {
        super(source);
        // The 0.0 to 1.0 range is not checked or clamped here. The value is stored as given, so
        // listeners receive whatever the operation reports.
        progress_ = progress;
    }
    
    /**
     * Returns the progress represented by this <code>ProgressEvent</code>
     * 
     * @return a number between <code>0.0</code> and <code>1.0</code>
     */
    public final float getProgress() {
        return progress_;
    }

}
