/*
 * Marker interface with no members that only makes implementers Serializable.
 */
package com.quatetix.mscope.common.configuration;

import java.io.Serializable;

public interface MetaData extends Serializable {
}
