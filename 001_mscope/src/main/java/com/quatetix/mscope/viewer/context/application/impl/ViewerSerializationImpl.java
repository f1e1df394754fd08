/*
 * Holds a saved viewer state as two versioned byte payloads, one for application data and one for
 * media data, either read from a ViewerState or given directly. Equality and hashing go by both
 * version numbers and the contents of both arrays, and the string form shows only the array sizes.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;

import java.util.Arrays;

public class ViewerSerializationImpl implements ViewerSerialization
{
    private final int applicationDataVersion;
    private final byte[] applicationData;
    private final int mediaDataVersion;
    private final byte[] mediaData;

    public ViewerSerializationImpl(ViewerState viewerState)
    {
        // Reads the four values through the ViewerState getters once, here; the arrays are kept
        // exactly as those getters return them.
        this(viewerState.getApplicationDataVersion(),
                viewerState.getApplicationData(),
                viewerState.getMediaDataVersion(),
                viewerState.getMediaData());
    }

    public ViewerSerializationImpl(int applicationDataVersion, byte[] applicationData, int mediaDataVersion, byte[] mediaData)
    {
        this.applicationDataVersion = applicationDataVersion;
        // Arrays are stored by reference, so a caller that changes its array afterwards also
        // changes this object's data, its equality and its hash code.
        this.applicationData = applicationData;
        this.mediaDataVersion = mediaDataVersion;
        this.mediaData = mediaData;
    }
    @Override
    public int getApplicationDataVersion()
    {
        return this.applicationDataVersion;
    }

    @Override
    public byte[] getApplicationData()
    {
        // Returns the held array itself, so a caller that writes into it alters this object.
        return this.applicationData;
    }

    @Override
    public int getMediaDataVersion()
    {
        return this.mediaDataVersion;
    }

    @Override
    public byte[] getMediaData()
    {
        return this.mediaData;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewerSerializationImpl that = (ViewerSerializationImpl) o;

        if (applicationDataVersion != that.applicationDataVersion) return false;
        if (mediaDataVersion != that.mediaDataVersion) return false;
        // Arrays.equals compares element by element, so two instances built from separate arrays
        // with identical bytes are equal, and two null arrays also compare equal.
        if (!Arrays.equals(applicationData, that.applicationData)) return false;
        if (!Arrays.equals(mediaData, that.mediaData)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = applicationDataVersion;
        // Arrays.hashCode is content based, matching the content comparison in equals so equal
        // instances get equal hashes; a null array adds 0.
        result = 31 * result + (applicationData != null ? Arrays.hashCode(applicationData) : 0);
        result = 31 * result + mediaDataVersion;
        result = 31 * result + (mediaData != null ? Arrays.hashCode(mediaData) : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Prints each payload's length in bytes rather than its bytes, so large states still give
        // a short string.
        return "ViewerSerializationImpl {" +
               "applicationDataVersion: " + applicationDataVersion +
               ", applicationData: " + applicationData.length + " bytes" +
               ", mediaDataVersion: " + mediaDataVersion +
               ", mediaData: " + mediaData.length + " bytes" +
               '}';
    }
}
