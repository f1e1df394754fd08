package com.quatetix.mscope.ehpclient.data.media.bulkactions;

/**
 * One rule of the classify-media bulk action.
 */
public class ClassifyMediaRuleDataForm {
}
