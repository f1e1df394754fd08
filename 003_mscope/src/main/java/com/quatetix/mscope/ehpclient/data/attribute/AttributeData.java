package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored attribute definition.
 */
public class AttributeData extends AttributeDataInput implements Data {
}
