package com.quatetix.mscope.ehpclient.data.template;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

/**
 * A list of templates.
 */
public class TemplateDataList extends AbstractDataList {
}
