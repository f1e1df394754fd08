package com.quatetix.mscope.ehpclient.data.template;

/**
 * What a workflow plugin run gives back.
 */
public class TemplateResultData {
}
