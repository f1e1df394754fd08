/*
 * Names of the media actions, used as keys for looking up actions.
 */
package com.quatetix.mscope.commonviewer.component.media;

public interface MediaActions {
	String ACTION_VIEW_IMAGE = "viewimageAction";
	String ACTION_REJECT = "RejectAction";
	String ACTION_SELECTALL = "SelectAllAction";
	String ACTION_DESELECTALL = "DeselectAllAction";
}
