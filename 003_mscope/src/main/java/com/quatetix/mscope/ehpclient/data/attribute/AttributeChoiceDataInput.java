package com.quatetix.mscope.ehpclient.data.attribute;

/**
 * The editable fields of a choice of a select attribute.
 */
public class AttributeChoiceDataInput {
}
