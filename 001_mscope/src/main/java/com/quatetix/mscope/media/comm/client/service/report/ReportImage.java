package com.quatetix.mscope.media.comm.client.service.report;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;

/**
 * The metadata of a report image on a case.
 *
 * @see ReportApi
 */
public interface ReportImage {
    /** The id of the report image */
    int getId();

    /** The global media reference of the case this report image belongs to */
    GlobalMediaIdentifier getGlobalMediaIdentifier();

    /** The position of the image on the report */
    ImagePosition getImagePosition();

    /** A dummy implementation that does nothing */
    public static final ReportImage NO_REPORT_IMAGE = new ReportImage() {

		@Override
		public int getId() {
			// -1 marks the placeholder that NO_REPORT_API returns from an upload.
			return -1;
		}

		@Override
		public GlobalMediaIdentifier getGlobalMediaIdentifier() {
			// The placeholder returns the no-value constants of these types instead of null.
			return GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
		}

		@Override
		public ImagePosition getImagePosition() {
			return ImagePosition.NO_IMAGE_POSITION;
		}
	};
}
