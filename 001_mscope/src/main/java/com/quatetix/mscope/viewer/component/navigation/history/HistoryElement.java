/*
 * Captures the layer, center and rotation from a navigation value provider when it is built, and
 * keeps those three references in final fields.
 */
package com.quatetix.mscope.viewer.component.navigation.history;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.util.Objects;

/**
 * Snapshot of a navigation state (layer, center and rotation) taken from the navigation model.
 * Two snapshots of the same state are equal, so the history skips repeats.
 */
public final class HistoryElement
{
	/**
	 * Returned by an empty history; compared by identity.
	 */
	public static final HistoryElement NO_HISTORY_ELEMENT = new HistoryElement(null, null, null);

	private final VirtualLayer virtualLayer;
	private final RelativeLocation center;
	private final Rotation rotation;

	public HistoryElement(ModelValueProvider<NavigationParameter> modelAccess)
	{
		// Reads the three values in one pass and keeps whatever the provider returns, null
		// included.
		this(modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER),
				modelAccess.getValue(NavigationParameter.NAVIGATION_CENTER_PARAMETER),
				modelAccess.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER));
	}

	/**
	 * Private, so outside code can build elements only from a model value provider.
	 */
	private HistoryElement(VirtualLayer virtualLayer, RelativeLocation center, Rotation rotation)
	{
		this.virtualLayer = virtualLayer;
		this.center = center;
		this.rotation = rotation;
	}

	public VirtualLayer getVirtualLayer()
	{
		return virtualLayer;
	}

	public RelativeLocation getCenter()
	{
		return center;
	}

	public Rotation getRotation()
	{
		return rotation;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof HistoryElement))
			return false;
		final HistoryElement that = (HistoryElement) o;
		// The layer is compared by identity, while center and rotation use null-safe equals; two
		// separate but equal layer objects therefore make unequal elements.
		return virtualLayer == that.virtualLayer && Objects.equals(center, that.center) && Objects.equals(rotation, that.rotation);
	}

	@Override
	public int hashCode()
	{
		// Hashes the layer by identity so that it matches equals; elements that are equal get the
		// same hash.
		return Objects.hash(System.identityHashCode(virtualLayer), center, rotation);
	}
}
