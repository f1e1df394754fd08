package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.quatetix.mscope.media.comm.service.general.ImagePositionImpl;

public class ReportImageUtils {
	
	/**
	 * Builds the transfer form of a painted position. Magnification index and z-level are read
	 * from the position's layer, and the rotation is sent as its angle theta.
	 */
	public static ImagePosition toDto(PaintedImagePosition imagePosition) {
		return new ImagePositionImpl(imagePosition.getLayer().getRelativeMagnificationIndex(),
				imagePosition.getRelativeCenter(), 
				imagePosition.getRelativeViewportAreaInCanvas(), 
				imagePosition.getViewportSize(), 
				imagePosition.getLayer().getZLevel().getZLevelIndex(),
				imagePosition.getRotation().theta );
	}
	
	/**
	 * Utility method to navigate to given report image.
	 * The new image position, if the image has one, is passed
	 * to the navigation action.
	 * 
	 * @param image given report image
	 * @param navigationAction callback handling the new image position 
	 * @param context execution context passed to the navigation action
	 */
	public static void navigateToImage(ReportImage image, 
			ActionNGWithParam<Tuple4<RelativeLocation,Double,Rotation,Integer>> navigationAction, 
			String context) {
		// Both sentinels are compared by identity, so only those exact instances skip navigation.
		// In either case the action is never executed.
		if (image!=ReportImage.NO_REPORT_IMAGE) {
			ImagePosition pos=image.getImagePosition();
			if (pos!=ImagePosition.NO_IMAGE_POSITION) {
				// Tuple order is center, magnification index, rotation, z-level, matching the
				// action's type parameters. Reordering breaks the receiver without a compile error
				// wherever two types coincide.
				navigationAction.execute(
						new Tuple4<>(
								pos.getCenter(), 
								pos.getRelativeMagnificationIndex(), 
								Rotation.getRotation(pos.getRotation()), 
								pos.getZLevel()),
						context);
			}
		}
	}

}
