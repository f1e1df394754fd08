/*
 * Drives an export that starts with the user picking a region. export(tracker) marks the tracker
 * as awaiting input and hands the ROI provider an action to run when a region is chosen. A real
 * region is passed, together with the image position current at that moment, to the subclass's
 * doWithRoi. The empty area instead cancels and closes the tracker.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;

/**
 * A class that facilitates the export procedure related to the selection of a ROI. 
 * 
 */
public abstract class AbstractRoiExportProcedure extends AbstractExportProcedure {
	
	/**
	 * Adds the source of the painted image position, which is read when the region arrives rather
	 * than when export starts.
	 */
	public interface Context extends AbstractExportProcedure.Context {
		Provider<PaintedImagePosition> getImagePositionProvider();
	}

	protected enum RoiExportProcedureAction { DO_WITH_ROI };
	protected static final EnumActionIdentifierWithParam<RelativeArea, RoiExportProcedureAction> DO_WITH_ROI_ACTION = 
			new EnumActionIdentifierWithParamImpl<RelativeArea, RoiExportProcedureAction>(RoiExportProcedureAction.DO_WITH_ROI);
	
	private final RoiProvider roiProvider;
	/**
	 * Kept here typed as the extended Context because the base class field is private and exposes
	 * only the base interface.
	 */
	private final Context context;
	
	public AbstractRoiExportProcedure(RoiProvider roiProvider, boolean allowCancelling, Context context) {
		super(allowCancelling, context);
		this.roiProvider = roiProvider;
		this.context = context;
	}
	
	@Override
	protected void export(final ExportProcedureTracker tracker) {
		tracker.userInput(TranslationUtil.getMessage("viewer.export.default.userinput.regionselection"));
		roiProvider.doWithRoi(new SimpleActionNGWithParam<>(DO_WITH_ROI_ACTION, new ActionExecutionWithParam<RelativeArea>() {

			@Override
			public ActionExecutionInstance instantiate(
					final RelativeArea parameter, String context) {
				return new ActionExecutionInstance() {
					
					@Override
					public void execute() {
						// Compares by reference, so only the EMPTY_RELATIVE_AREA instance itself
						// counts as cancellation; any other area instance goes to doWithRoi.
						if (parameter != RelativeArea.EMPTY_RELATIVE_AREA) {
							doWithRoi(parameter, AbstractRoiExportProcedure.this.context.getImagePositionProvider().getValue(), tracker);
						} else {
							// closeTracker then calls finished unless the tracker is already
							// finished, using the cancelled message when the tracker reports
							// aborted. The base export() reacts to the FINISHED state by
							// destroying the procedure, the feedback and the model.
							tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
							closeTracker(tracker);
						}
					}
				};
			}
		}));
	}
	
	/**
	 * Executes the export asynchronously
	 * @param roi the current roi
	 * @param position the current position
	 * @param tracker the tracker instance to keep track of when the procedure is finished
	 */
	protected abstract void doWithRoi(final RelativeArea roi, final PaintedImagePosition position, ExportProcedureTracker tracker);
}
