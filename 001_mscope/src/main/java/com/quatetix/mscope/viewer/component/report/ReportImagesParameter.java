/*
 * Defines four map parameters keyed by Integer, one for report image records and three for
 * BufferedImage data, and gathers them into one parameter set. The keys are report image ids.
 * ReportSeDesContextClient resolves a received id through the record map. The table model reads
 * the record map to get its rows and uses each row's id to fetch both thumbnails.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

import java.awt.image.BufferedImage;

/**
 * Parameter set for report images
 */
public enum ReportImagesParameter {
	
	REPORT_IMAGES, REPORT_IMAGES_DATA, REPORT_IMAGES_THUMBNAIL_DATA, SOURCE_IMAGES_THUMBNAIL_DATA;
	
	/**
	 * Maps an image id to its ReportImage. The table model turns this map's entries into rows, in
	 * the map's iteration order.
	 */
	public static final MutableMapParamId.SimpleMMPI<Integer,ReportImage,ReportImagesParameter> REPORT_IMAGES_PARAMETER=
			new MapParamIdImpl.SimpleMPII<Integer,ReportImage,ReportImagesParameter>(
			    REPORT_IMAGES);
	/**
	 * Holds full image data. The table model neither displays it nor listens to it.
	 */
	public static final MutableMapParamId.SimpleMMPI<Integer, BufferedImage, ReportImagesParameter> REPORT_IMAGES_DATA_PARAMETER=
			new MapParamIdImpl.SimpleMPII<Integer,BufferedImage,ReportImagesParameter>(
				REPORT_IMAGES_DATA);
	/**
	 * Keyed by the same id as REPORT_IMAGES_PARAMETER, so a row's image id picks out its report
	 * thumbnail.
	 */
	public static final MutableMapParamId.SimpleMMPI<Integer, BufferedImage,ReportImagesParameter> REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER=
			new MapParamIdImpl.SimpleMPII<Integer,BufferedImage,ReportImagesParameter>(
				REPORT_IMAGES_THUMBNAIL_DATA);
	/**
	 * Also keyed by report image id. It gives the thumbnail of the source image for the same row.
	 */
	public static final MutableMapParamId.SimpleMMPI<Integer,BufferedImage,ReportImagesParameter> SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER=
			new MapParamIdImpl.SimpleMPII<Integer,BufferedImage,ReportImagesParameter>(
				SOURCE_IMAGES_THUMBNAIL_DATA);
	
	public static final ParamSet<ReportImagesParameter> REPORT_IMAGES_PARAMETER_SET=
			new ParamSetImpl<ReportImagesParameter>(
					REPORT_IMAGES_PARAMETER,REPORT_IMAGES_DATA_PARAMETER,
					REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER,SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER);

}
