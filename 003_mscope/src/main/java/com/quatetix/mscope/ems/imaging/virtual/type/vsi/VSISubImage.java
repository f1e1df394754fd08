/*
 * A single image within a VSI slide. It reports its width, height, magnification, microns per
 * pixel, stack number and layers. It can also give its position and size against another sub-image
 * and say whether the two cover the same area. getWidth, getHeight and getLayer declare
 * IOException, so they may read from storage.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics.VsiImageCoordinates;

import java.io.IOException;

public interface VSISubImage extends VSINativeSlideComponent {

	public abstract int getReferenceX(VSISubImage image);

	public abstract int getReferenceY(VSISubImage image);

	public abstract int getReferenceWidth(VSISubImage image);

	public abstract int getReferenceHeight(VSISubImage image);

	public abstract int getStackNumber();

	public abstract boolean isSameAreaCoveredAs(VSISubImage image);

	public abstract VsiImageCoordinates getCoordinates();

	public abstract int getWidth() throws MScopeException, IOException;

	public abstract int getHeight() throws MScopeException, IOException;

	public abstract double getMagnification();

	public abstract double getMicronsPerPixel();

	public abstract int getLayerCount();

	public abstract VirtualImageLayer getLayer(int layerNum) throws IOException;

}
