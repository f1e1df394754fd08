package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

/**
 * getIdentifier is the key under which the sidebar stores and selects this section. Only enabled
 * sections can become active.
 */
public interface SidebarSectionModel extends Observable<NoParameterObserver<SidebarSectionModel>>, Identifiable
{
	/**
	 * Get whether the section is requiring user attention.
	 */
	boolean isRequiringAttention();

	/**
	 * Get whether the section is currently doing some long running process.
	 */
	boolean isOngoingProcess();

	/**
	 * Get the label for this section, or null if there is no label.
	 */
	String getLabel();

	/**
	 * Get the title for this section, or null if there is no title.
	 */
	String getTitle();

	/**
	 * Get the description for this section, or null if there is no description.
	 */
	String getDescription();

	/**
	 * Get whether this section is enabled
	 */
	boolean isEnabled();
}
