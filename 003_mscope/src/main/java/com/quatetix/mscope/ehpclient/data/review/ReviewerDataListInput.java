package com.quatetix.mscope.ehpclient.data.review;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

/**
 * Paging, sorting and filters for the list of addable reviewers.
 */
public class ReviewerDataListInput extends AbstractDataListInput {
}
