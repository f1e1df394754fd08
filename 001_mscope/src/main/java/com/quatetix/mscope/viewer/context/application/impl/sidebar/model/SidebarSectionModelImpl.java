/*
 * Stores one sidebar section's identifier, texts and flags, and notifies its observers each time a
 * setter actually changes a value. The constructors fill missing texts from earlier ones: with
 * only a label, that label also serves as title and description. The original label and title are
 * kept apart from the current ones.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;

public class SidebarSectionModelImpl extends AbstractNoParameterObservable<SidebarSectionModel> implements MutableSidebarSectionModel
{
	private String id;
	private String originalLabel, label;
	private String originalTitle, title;
	private String description;
	private boolean attentionRequired = false;
	private boolean ongoingProcess = false;
	private boolean isEnabled = true;

	/**
	 * For example ("a", "Files") sets label, title and description all to "Files".
	 */
	public SidebarSectionModelImpl(String id, String originalLabel)
	{
		this(id, originalLabel, originalLabel);
	}

	public SidebarSectionModelImpl(String id, String originalLabel, String originalTitle)
	{
		this(id, originalLabel, originalTitle, originalTitle);
	}

	public SidebarSectionModelImpl(String id, String originalLabel, String originalTitle, String description)
	{
		this.id = id;
		this.originalLabel = originalLabel;
		this.label = originalLabel;

		this.originalTitle = originalTitle;
		this.title = originalTitle;

		this.description = description;
	}

	@Override
	public String getIdentifier()
	{
		return id;
	}

	@Override
	public void setAttentionRequired(boolean attentionRequired)
	{
		// Setting the current value again sends no notification; the other setters follow the same
		// rule.
		if (this.attentionRequired != attentionRequired)
		{
			this.attentionRequired = attentionRequired;
			notifyObservers();
		}
	}

	@Override
	public final boolean isRequiringAttention()
	{
		return attentionRequired;
	}

	@Override
	public void setOngoingProcess(boolean ongoingProcess)
	{
		if (this.ongoingProcess != ongoingProcess)
		{
			this.ongoingProcess = ongoingProcess;
			notifyObservers();
		}
	}

	@Override
	public final boolean isOngoingProcess()
	{
		return ongoingProcess;
	}

	@Override
	public void setLabel(String label)
	{
		assert label != null;
		// Compares on the new value, so a null label throws here even when assertions are
		// disabled.
		if (!label.equals(this.label))
		{
			this.label = label;
			notifyObservers();
		}
	}

	@Override
	public String getOriginalLabel()
	{
		// Stays as given to the constructor; setLabel changes only the current label.
		return originalLabel;
	}

	@Override
	public final String getLabel()
	{
		return label;
	}

	@Override
	public void setTitle(String title)
	{
		assert title != null;
		if (!title.equals(this.title))
		{
			this.title = title;
			notifyObservers();
		}
	}

	@Override
	public String getOriginalTitle()
	{
		return originalTitle;
	}

	@Override
	public final String getTitle()
	{
		return title;
	}

	@Override
	public void setDescription(String description)
	{
		assert description != null;
		// The constructor may store a null description, but this setter requires a non-null one.
		if (!description.equals(this.description))
		{
			this.description = description;
			notifyObservers();
		}
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	@Override
	public boolean isEnabled()
	{
		return isEnabled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if(isEnabled != enabled)
		{
			isEnabled = enabled;
			notifyObservers();
		}
	}

	protected void notifyObservers()
	{
		// Passes this section as the changed observable, which SidebarModelImpl reads in
		// observableUpdate.
		notifyObservers(SidebarSectionModelImpl.this);
	}
}
