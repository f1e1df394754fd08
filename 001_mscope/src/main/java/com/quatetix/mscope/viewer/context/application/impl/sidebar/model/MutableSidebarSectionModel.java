/*
 * Adds setters to the section model for attention, progress, label, title, description and enabled
 * state, plus access to the original label and title.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

public interface MutableSidebarSectionModel extends SidebarSectionModel
{
	void setAttentionRequired(boolean attentionRequired);

	void setOngoingProcess(boolean ongoingProcess);

	String getOriginalLabel();

	void setLabel(String label);

	String getOriginalTitle();

	void setTitle(String title);

	void setDescription(String description);

	void setEnabled(boolean isEnabled);
}
