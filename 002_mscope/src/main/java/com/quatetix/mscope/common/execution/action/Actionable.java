/*
 * Marker type for objects an Action can work on.
 */
package com.quatetix.mscope.common.execution.action;

public interface Actionable {
}
