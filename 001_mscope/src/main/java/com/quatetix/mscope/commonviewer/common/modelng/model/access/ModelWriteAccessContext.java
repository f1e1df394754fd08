/*
 * Declares a marker interface with no members.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

public interface ModelWriteAccessContext {
}
