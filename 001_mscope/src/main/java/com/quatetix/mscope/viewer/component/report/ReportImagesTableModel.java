/*
 * Presents the report images in the model as a two-column Swing table, with one row per image, the
 * report thumbnail in the first column and the source thumbnail in the second. The constructor
 * registers an observer on the model, and destroy removes it again. The observer fires table
 * change events whenever the image map or either thumbnail map changes. Single selection is left
 * to the superclass, which receives the active image provider, the action that sets the active
 * image, and NO_REPORT_IMAGE as the value for no selection.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSingleSelectionTableModel;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * Table model backed by report images.
 */
@SuppressWarnings("serial")
class ReportImagesTableModel 
	extends AbstractSingleSelectionTableModel<ReportImage> {

	public final int THUMBNAIL_COLUMN = 0;
	public final int SOURCE_IMAGE_COLUMN = 1;
	
	private final ModelNG<ReportImagesParameter> model;
			
	
	/**
	 * Creates table model backed by the given model.
	 * 
	 */
	ReportImagesTableModel(ModelNG<ReportImagesParameter> model,
				ObservableProvider<ReportImage> activeElementProvider, 
				ActionNGWithParam<ReportImage> setActiveElementAction) {				
		super(activeElementProvider, setActiveElementAction, ReportImage.NO_REPORT_IMAGE);
		this.model  = model;
		// Field initializers run before this constructor body, so modelObserver is already
		// non-null when it is registered here.
		model.addObserver(modelObserver);	
		finishConstruction();
	}
		
	
	/** {@inheritDoc} */
	@Override
	public void destroy() {
		try {
			model.removeObserver(modelObserver);
			modelObserver = null;
		} finally {
			// The finally block makes sure the superclass is cleaned up even if removing the
			// observer throws.
			super.destroy();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public ReportImage getElementAt(int index) {
		// Fetches the whole image map and takes the entry at this position. It returns the entry's
		// second element, the ReportImage, so row order follows the map's iteration order.
		return CollectionUtil.getItemFromIterable(index, model.getValue(
				ReportImagesParameter.REPORT_IMAGES_PARAMETER))._2;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Iterable<ReportImage> getElements() {
		return model.getValues(ReportImagesParameter.REPORT_IMAGES_PARAMETER);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getTooltip(int row) {
		return null;
	}
	

	/** {@inheritDoc} */
	@Override
	public int getRowCount() {
		return model.getElementCount(ReportImagesParameter.REPORT_IMAGES_PARAMETER);
	}
	
	/** {@inheritDoc} */
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getColumnName(int column) {
		switch (column) {
			case THUMBNAIL_COLUMN:
				return TranslationUtil.getMessage("view.report.label.thumbnail.reportimage");
			case SOURCE_IMAGE_COLUMN:
				return TranslationUtil.getMessage("view.report.label.thumbnail.source");
			default:
				return "";
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
		case THUMBNAIL_COLUMN:
			// The cell holds whatever the thumbnail map stores under the row's image id. The
			// renderer draws it as a picture only if it is a BufferedImage.
			return model.getValue((ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER),
					getElementAt(row).getId());
		case SOURCE_IMAGE_COLUMN:
			return model.getValue((ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER),
					getElementAt(row).getId());
		default:
			return "";
		}
	}
	
	
	/** Observer for the model */
	private ModelNGObserver<ReportImagesParameter> modelObserver=new ModelNGObserver<ReportImagesParameter>() {
		@SuppressWarnings("unchecked")
		@Override
		public void observableUpdate(ModelNG<ReportImagesParameter> observable,
									 ModelUpdate<ReportImagesParameter> parameter) {
			// REPORT_IMAGES_DATA_PARAMETER is not listed because no cell shows full image data, so
			// its changes need no table refresh.
			if (parameter.isAnyParamAffected(
					ReportImagesParameter.REPORT_IMAGES_PARAMETER,
					ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER,
					ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER)){
					notifyTableModelListeners();
			}
		}
	};

}
