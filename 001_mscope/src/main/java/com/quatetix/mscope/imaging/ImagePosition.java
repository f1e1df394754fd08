package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

public interface ImagePosition {

	/**
	 * Its rotation is NO_ROTATION rather than a special value, so code that tests rotation treats
	 * it as an unrotated position.
	 */
	public static final ImagePosition NO_IMAGE_POSITION =  new ImagePosition() {
		@Override
		public VirtualLayer getLayer() {
			return VirtualImageBuilder.EMPTY_DEFAULT_LAYER;
		}

		@Override
		public PixelLocation getCenter() {
			return PixelLocation.NO_PIXEL_LOCATION;
		}

		@Override
		public RelativeLocation getRelativeCenter() {
			return RelativeLocation.NO_RELATIVE_LOCATION;
		}

		@Override
		public PixelDimension getViewportSize() {
			return PixelDimension.NO_PIXEL_DIMENSION;
		}

		@Override
		public Rotation getRotation() {
			return Rotation.NO_ROTATION;
		}
	};


	public VirtualLayer getLayer();

	public PixelLocation getCenter();

	public RelativeLocation getRelativeCenter();

	public PixelDimension getViewportSize();

	public Rotation getRotation();
}
