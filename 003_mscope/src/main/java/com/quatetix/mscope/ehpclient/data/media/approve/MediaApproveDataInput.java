package com.quatetix.mscope.ehpclient.data.media.approve;

/**
 * What is given to approve one media.
 */
public class MediaApproveDataInput {
}
