/*
 * Clears every current selection in the injected media selection model when run, by delegating to
 * its unSelectAll call.
 */
package com.quatetix.mscope.uploadtool.actions;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;

public class DeselectAllAction implements ActionNoParam {
	private final MediaSelectionModel mediaSelection;
	
	public DeselectAllAction(MediaSelectionModel mediaSelection) {
		this.mediaSelection = mediaSelection;
	}
	
	@Override
   public void run() {
      mediaSelection.unSelectAll();
   }
}
