package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.view.Hideable;

import java.util.Set;

/**
 * Observers are passed the sidebar model itself after any change, including changes made inside
 * its sections.
 */
public interface SidebarModel extends Observable<NoParameterObserver<SidebarModel>>, Hideable
{
	/**
	 * Control the visibility of the sidebar.
	 *
	 * If you make the sidebar visible and there is no active section, then the first section with an enabled section model
	 * will be active by default.
	 */
	@Override
	void setVisible(boolean visible);

	/**
	 * This can be false after setVisible(true) when no section is enabled.
	 */
	@Override
	boolean isVisible();

	/**
	 * Set the active section of the sidebar.
	 *
	 * If the section is unknown or disabled, then it will not be set as active.
	 */
	 void setActiveSection(String sectionID);

	/**
	 * Get the active section of the sidebar. Note that this may be null even if there are sections in the sidebar.
	 */
	 String getActiveSection();

	/**
	 * Get the (identifiers of) sections in the sidebar.
	 */
	 Set<String> getSections();

	/**
	 * Get the sidebar model for a specific section.
	 * If the given sectionID doesn't map to a section, then this can return null.
	 */
	 SidebarSectionModel getSectionModel(String sectionID);

	/**
	 * True when at least one section is enabled. With none enabled, the sidebar reports itself as
	 * not visible.
	 */
	boolean isEnabled();
}
