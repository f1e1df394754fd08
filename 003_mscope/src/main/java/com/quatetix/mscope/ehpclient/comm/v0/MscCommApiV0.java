package com.quatetix.mscope.ehpclient.comm.v0;

import com.quatetix.mscope.ehpclient.comm.v0.data.StringNameValuePair;

import java.util.List;

/**
 * Api that allows communication with external APIs.
 */
public interface MscCommApiV0 {

    /**
     * Returns maximum supported API version.
     *
     * @return Maximum supported API version.
     */
    int getMaxSupportedVersion();

    /**
     * Checks if the user has permissions to access a given site and which roles one has on the given site and at system level.
     *
     * @param userData The data of the user to check permissions of
     * @return The SiteAdmin state of the given user
     */
    int checkSite(List<StringNameValuePair> userData);

}
