/*
 * Declares the parameters of an analysis model and the typed ids used to read and write them. Each
 * enum constant names one parameter, and the static fields bind it to an id: single stored values
 * with defaults, the RESULT_IMAGES list, and string-keyed maps for algorithm parameters, image
 * data and image status. ANALYSIS_PARAMETER_SET gathers all thirteen ids, and NO_ANALYSIS is a
 * default model built from that set.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGDefaultImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;

import java.awt.image.BufferedImage;

public enum AnalysisParameter {
	ID, MEDIA_REFERENCE, ALGORITHM, TITLE, DESCRIPTION, AREA, STATE, DELETED, RESULT_TEXT,
			RESULT_IMAGES, RESULT_IMAGES_DATA, RESULT_IMAGES_STATUS, PARAMETERS;

	/**
	 * The default -1 stands for no analysis; AnalysisSeDesContextClient treats any negative id as
	 * not found.
	 */
	public static final MutableParamId.SimpleMPI<Integer, AnalysisParameter> ANALYSIS_ID_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(ID, -1);
	
	/**
	 * This mutable id is package-private and is exposed publicly only as the read-only ParamId
	 * below, so only code in this package can write the media reference through it.
	 */
	static final MutableParamId.SimpleMPI<MediaReference, AnalysisParameter> _MEDIA_REFERENCE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(MEDIA_REFERENCE, MediaReference.NO_MEDIA_REFERENCE);
	public static final ParamId<MediaReference, AnalysisParameter> MEDIA_REFERENCE_PARAMETER = _MEDIA_REFERENCE_PARAMETER;
	public static final MutableParamId.SimpleMPI<AnalysisAlgorithm, AnalysisParameter> ALGORITHM_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(ALGORITHM, AnalysisAlgorithm.NO_ALGORITHM);
	public static final MutableParamId.SimpleMPI<String, AnalysisParameter> TITLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(TITLE, "");
	public static final MutableParamId.SimpleMPI<String, AnalysisParameter> DESCRIPTION_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(DESCRIPTION, "");
	/**
	 * AREA defaults to null, so readers must allow for an analysis with no area.
	 */
	public static final MutableParamId.SimpleMPI<RelativeArea, AnalysisParameter> AREA_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(AREA, null);
	public static final MutableParamId.SimpleMPI<ClientAnalysisState, AnalysisParameter> STATE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(STATE, ClientAnalysisState.NONE);
	public static final MutableParamId.SimpleMPI<Boolean, AnalysisParameter> DELETED_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(DELETED, false);
	public static final MutableMapParamId.SimpleMMPI<String, String, AnalysisParameter> PARAMETERS_PARAMETER = new MapParamIdImpl.SimpleMPII<>(PARAMETERS);
	public static final MutableParamId.SimpleMPI<String, AnalysisParameter> RESULT_TEXT_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(RESULT_TEXT, "");
	/**
	 * Holds the result images the server lists; AnalysisImageDownloader only downloads references
	 * found here.
	 */
	public static final MutableIterableParamId.SimpleMIPI<AnalysisResultImage, AnalysisParameter> RESULT_IMAGES_PARAMETER = new IterableParamIdImpl.SimpleIPII<>(RESULT_IMAGES);
	/**
	 * Keyed by the result image reference; an entry exists only once a download has delivered a
	 * non-null image.
	 */
	public static final MutableMapParamId.SimpleMMPI<String, BufferedImage, AnalysisParameter> RESULT_IMAGES_DATA_PARAMETER = new MapParamIdImpl.SimpleMPII<>(RESULT_IMAGES_DATA);
	/**
	 * Keyed by the same reference as RESULT_IMAGES_DATA; a missing entry is treated like
	 * IMAGE_MISSING by AnalysisImageDownloader.
	 */
	public static final MutableMapParamId.SimpleMMPI<String, ImageRetrievalStatus, AnalysisParameter> RESULT_IMAGES_STATUS_PARAMETER = new MapParamIdImpl.SimpleMPII<>(RESULT_IMAGES_STATUS);
	
	/**
	 * Static fields initialize in textual order, so the set must follow every id it lists, and
	 * NO_ANALYSIS must follow the set; moving them earlier would capture null ids.
	 */
	public static final ParamSet<AnalysisParameter> ANALYSIS_PARAMETER_SET = new ParamSetImpl<>(
            ANALYSIS_ID_PARAMETER,
            MEDIA_REFERENCE_PARAMETER,
            ALGORITHM_PARAMETER,
            TITLE_PARAMETER,
            DESCRIPTION_PARAMETER,
            AREA_PARAMETER,
            STATE_PARAMETER,
            DELETED_PARAMETER,
            RESULT_TEXT_PARAMETER,
            RESULT_IMAGES_PARAMETER,
            RESULT_IMAGES_DATA_PARAMETER,
            RESULT_IMAGES_STATUS_PARAMETER,
            PARAMETERS_PARAMETER
	);

	/**
	 * Shared default model used by AnalysisSeDesContextClient when a received analysis id matches
	 * no known analysis.
	 */
	public static final MutableModelNG<AnalysisParameter> NO_ANALYSIS = new ModelNGDefaultImpl<>(ANALYSIS_PARAMETER_SET);
}
