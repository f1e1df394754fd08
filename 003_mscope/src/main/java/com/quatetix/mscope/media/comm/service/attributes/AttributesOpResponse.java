/*
 * Outcome codes for an attributes operation: success or one error kind.
 */
package com.quatetix.mscope.media.comm.service.attributes;

public enum AttributesOpResponse {
    OK,
    NO_SUCH_ATTRIBUTE_ERROR,
    NUMBER_FORMAT_ERROR,
    MISSING_VALUE_ERROR,
    STRING_TOO_LONG_ERROR,
    OTHER_ERROR
}
