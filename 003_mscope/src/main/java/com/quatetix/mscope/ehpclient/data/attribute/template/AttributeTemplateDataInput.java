package com.quatetix.mscope.ehpclient.data.attribute.template;

/**
 * The editable fields of an attribute template.
 */
public class AttributeTemplateDataInput {
}
