package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

/**
 * A section that starts disabled: it is listed in the sidebar but cannot become active until
 * it is enabled.
 */
public class DisabledSidebarSectionModelImpl extends SidebarSectionModelImpl
{
	public DisabledSidebarSectionModelImpl(String id, String originalLabel)
	{
		this(id, originalLabel, originalLabel);
	}

	public DisabledSidebarSectionModelImpl(String id, String originalLabel, String originalTitle)
	{
		super(id, originalLabel, originalTitle);
		setEnabled(false);
	}
}
