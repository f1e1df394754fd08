/*
 * Marker interface with no methods, used as the common supertype for actions.
 */
package com.quatetix.mscope.commonviewer.actions;

public interface Action {

}
