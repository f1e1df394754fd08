/*
 * Copies the result image currently selected in the active analysis to a clipboard handler and
 * reports the outcome through a message target. The image is looked up by the selected reference
 * at execution time, not when the action is created.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

import java.awt.Image;
import java.awt.image.BufferedImage;

class CopyActiveResultImageToClipboardActionExecution implements ActionExecutionNoParam {
	private final ModelNG<AnalysisParameter> activeAnalysis;
	private final Provider<String> activeResultImageProvider;

	private final Handler<Image> clipboardTarget;
	
	private final MessageTarget messageTarget;
	
	CopyActiveResultImageToClipboardActionExecution(ModelNG<AnalysisParameter> activeAnalysis, Provider<String> activeResultImageProvider, 
			Handler<Image> clipboardTarget, 
			MessageTarget messageTarget) {
		this.activeAnalysis = activeAnalysis;
		this.activeResultImageProvider = activeResultImageProvider;
		this.clipboardTarget = clipboardTarget;
		this.messageTarget = messageTarget;
	}

	@Override
	public ActionExecutionInstance instantiate(String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				// Read at execution time, so the selection made just before the click is used.
				String activeResultImage = activeResultImageProvider.getValue();
				// Looked up before the checks below, so the lookup also runs for an empty
				// reference or NO_ANALYSIS.
				BufferedImage image = activeAnalysis.getValue(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, activeResultImage);
				// All three must hold: the analysis is not NO_ANALYSIS by identity, the reference
				// is non-empty, and the image data is loaded. Otherwise the error message is shown
				// and the clipboard is left as it is.
				if(activeAnalysis != AnalysisParameter.NO_ANALYSIS && !StringUtils.isEmpty(activeResultImage) && image != null) {
					clipboardTarget.handle(image);
					messageTarget.addInformationMessage("analysis", TranslationUtil.getMessage("viewer.analysis.message.copied_to_clipboard", activeResultImage));
				}
				else {
					messageTarget.addErrorMessage("analysis", TranslationUtil.getMessage("viewer.analysis.message.failed_to_copy_to_clipboard"));
				}
			}
		};
	}
}
