/*
 * Names the value kinds an attribute may hold, plus UNDEFINED.
 */
package com.quatetix.mscope.common.mediaset;

public enum AttributeDataType {
    STRING,
    NUMBER,
    DECIMAL,
    DATE,
    BOOLEAN,
    UNDEFINED
}
