/*
 * Sends each selected media box to the upload manager's queue and then clears the selection.
 * Before a box is queued, any run of repeated hyphens in its file name is collapsed to one. The
 * file is moved on disk, and a new box with the same reference and size replaces the old one.
 */
package com.quatetix.mscope.uploadtool.actions;

import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;

import java.io.File;

public class UploadAction extends AbstractButtonAction {
   
   private UploadComponent uploadComponent;
   
   public UploadAction(MediaSelectionModel selectionModel, UploadComponent uploadComponent) {
      this.uploadComponent = uploadComponent;
   	// selectionModel is inherited from AbstractButtonAction rather than declared here.
   	this.selectionModel = selectionModel;
   }
   
   @Override
   public void run() {
      
	  for (MediaBox mediaBox : selectionModel.getSelectedMedia()) {
		MediaBox fixedMediaBox = fixFileName(mediaBox);
		// The cast requires each selected box, and each MediaBoxImpl made by fixFileName, to be a
		// MutableMediaBox; otherwise a ClassCastException ends the loop before the selection is
		// cleared.
		uploadComponent.getUploadMediaManager().enqueueMedia((MutableMediaBox)fixedMediaBox);
	  }
      selectionModel.unSelectAll();
   }
   
   private MediaBox fixFileName(MediaBox mediaBox) {
	  File oldFile = mediaBox.getMediaFile();
	  String oldName = oldFile.getName();
	  String newName = replaceMultipleHyphens(oldName);
	  // The comparison ignores case, but replaceMultipleHyphens changes no letters, so the names
	  // differ only when hyphens were collapsed. For example, "a--b.jpg" becomes "a-b.jpg" and
	  // triggers a rename.
	  boolean isFileNameValid = oldName.equalsIgnoreCase(newName);
	  if (isFileNameValid) {
	      return mediaBox;
	  }
	  File newFile = renameFile(oldFile, newName);
	  return new MediaBoxImpl(newFile, mediaBox.getReference(), mediaBox.getSize());
	}
   
   private static File renameFile(File oldFile, String newName) {
		File newFile = new File(oldFile.getParent(), newName);
		FileUtil.move(oldFile, newFile);
		return newFile;
	}
	
	private static String replaceMultipleHyphens(String fileName) {
			// The backreference matches a hyphen followed by one or more further hyphens, so
			// "x---y" becomes "x-y" and a single hyphen is left alone.
			return fileName.replaceAll("(-)\\1+", "-");
	}
   
}
