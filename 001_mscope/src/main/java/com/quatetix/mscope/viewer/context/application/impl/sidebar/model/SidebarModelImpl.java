/*
 * Holds the sidebar's sections by identifier, tracks which one is active and whether the sidebar
 * is shown. It observes each section it holds, so a section change can move the active section and
 * is relayed to the sidebar's own observers. Where a replacement active section is chosen, it is
 * the first enabled one in HashMap order, which is not the order sections were added.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SidebarModelImpl extends AbstractNoParameterObservable<SidebarModel> implements MutableSidebarModel, NoParameterObserver<SidebarSectionModel>, Destroyable
{
	private Map<String,SidebarSectionModel> sections = new HashMap<String, SidebarSectionModel>();
	private String activeSection = null;
	private boolean visibility = false;

	@Override
	public void destroy()
	{
		try
		{
			// Detaches from every section before the observer base is torn down; the finally block
			// runs base teardown even if a removal throws.
			for (SidebarSectionModel sectionModel : sections.values()) sectionModel.removeObserver(this);
			sections.clear();
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public boolean isVisible()
	{
		// Hidden whenever no section is enabled, regardless of the stored flag.
		return visibility && isEnabled();
	}

	@Override
	public String getActiveSection()
	{
		return activeSection;
	}

	@Override
	public Set<String> getSections()
	{
		return Collections.unmodifiableSet(sections.keySet());
	}

	@Override
	public SidebarSectionModel getSectionModel(String sectionID)
	{
		return sections.get(sectionID);
	}

	@Override
	public void setActiveSection(String sectionID)
	{
		final SidebarSectionModel model = sections.get(sectionID);
		// A null sectionID throws here; unknown, disabled or already active identifiers change
		// nothing and notify no one.
		if (!sectionID.equals(activeSection) && model != null && model.isEnabled())
		{
			activeSection = sectionID;
			notifyObservers();
		}
	}

	@Override
	public Uninstaller addSection(final SidebarSectionModel sectionModel)
	{
		// An existing section with the same identifier is replaced in the map.
		sections.put(sectionModel.getIdentifier(), sectionModel);

		sectionModel.addObserver(this);

		// if we don't have an active section set and this new one is enabled, set it as the active section
		if (StringUtils.isEmpty(activeSection) && sectionModel.isEnabled()) activeSection = sectionModel.getIdentifier();

		notifyObservers();

		return new Uninstaller()
		{
			@Override
			public void uninstall()
			{
				// Removes by identifier, so it removes whatever section holds that identifier when
				// the uninstaller runs.
				removeSection(sectionModel.getIdentifier());
			}
		};
	}

	private void removeSection(String sectionID)
	{
		final SidebarSectionModel sectionModel = sections.remove(sectionID);
		if (sectionModel != null) sectionModel.removeObserver(this);

		// we need to reassign active section if we just removed the one that was active
		if (sectionID.equals(activeSection)) activeSection = getFirstEnabledSectionIdIfAny();

		notifyObservers();
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Repeating the current visibility neither notifies nor picks an active section.
		if (visible != visibility)
		{
			// when becoming visible without an active section, pick the first enabled one
			if (visible && activeSection == null) activeSection = getFirstEnabledSectionIdIfAny();
			visibility = visible;
			notifyObservers();
		}
	}

	@Override
	public boolean isEnabled()
	{
		for(SidebarSectionModel sidebarSectionModel: sections.values())
		{
			if(sidebarSectionModel.isEnabled())
				return true;
		}
		return false;
	}

	private String getFirstEnabledSectionIdIfAny()
	{
		for(Map.Entry<String, SidebarSectionModel> section: sections.entrySet())
		{
			if(section.getValue().isEnabled())
				return section.getKey();
		}
		return null;
	}

	@Override
	public void observableUpdate(SidebarSectionModel observable)
	{
		// Disabling the active section moves the choice to another enabled one; every section
		// change, including label or title edits, is relayed to sidebar observers.
		if (StringUtils.isEqual(observable.getIdentifier(), activeSection) && !observable.isEnabled()) activeSection = getFirstEnabledSectionIdIfAny();
		notifyObservers();
	}

	private void notifyObservers()
	{
		notifyObservers(SidebarModelImpl.this);
	}
}
