/*
 * Selects all media in the model and then enqueues every selected box for upload, unlike
 * UploadAction, which queues only the user's prior selection. The selection is left in place
 * afterwards. Boxes already in the upload model are skipped by the manager, so running the action
 * twice does not queue anything twice.
 */
package com.quatetix.mscope.uploadtool.actions;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;

public class ValidateAction implements ActionNoParam {

	private final UploadComponent uploadComponent;
	private final MediaSelectionModel selectionModel;
	private final MediaModel mediaModel;

	public ValidateAction(UploadComponent uploadComponent, MediaSelectionModel selectionModel,
			MediaModel mediaModel) {
		this.mediaModel = mediaModel;
		this.uploadComponent = uploadComponent;
		this.selectionModel = selectionModel;
	}

	@Override
	public void run() {
		// Replaces the user's selection with the whole media list, taken as the second element of
		// the getMedias tuple.
		selectionModel.selectAll(mediaModel.getMedias()._2);
		for (MediaBox mediaBox : selectionModel.getSelectedMedia()) {
			uploadComponent.getUploadMediaManager().enqueueMedia((MutableMediaBox) mediaBox);
		}
	}
}
