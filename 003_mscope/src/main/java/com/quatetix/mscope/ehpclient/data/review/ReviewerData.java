package com.quatetix.mscope.ehpclient.data.review;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A user who can be added as reviewer.
 */
public class ReviewerData implements Data {
}
