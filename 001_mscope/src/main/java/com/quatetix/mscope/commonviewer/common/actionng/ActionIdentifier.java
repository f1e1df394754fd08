/*
 * Marker interface with no methods, extended by both the parameterless and the parameterised
 * identifier types.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

public interface ActionIdentifier {

}
