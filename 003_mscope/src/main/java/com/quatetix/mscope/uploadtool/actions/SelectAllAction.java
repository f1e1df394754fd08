/*
 * Selects every media box held by a MediaComponent, passing the second element of the media
 * model's getMedias tuple to the component's own selection model.
 */
package com.quatetix.mscope.uploadtool.actions;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;

public class SelectAllAction implements ActionNoParam {
	
	private MediaComponent mediaComponent;
	
	/**
	 * With this constructor, setMediaComponent must be called before run; otherwise run
	 * dereferences a null component.
	 */
	public SelectAllAction() {}
	
	public SelectAllAction(MediaComponent mediaComponent) {
		this.mediaComponent = mediaComponent;
	}
	
	public void setMediaComponent(MediaComponent mediaComponent) {
	    this.mediaComponent = mediaComponent;
	}
	
	@Override
   public void run() {
	    mediaComponent.getMediaSelectionModel().selectAll(mediaComponent.getMediaModel().getMedias()._2);
   }
}
