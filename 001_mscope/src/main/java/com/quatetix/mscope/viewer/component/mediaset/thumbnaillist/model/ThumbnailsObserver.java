/*
 * Observer of thumbnail tree model changes. ADAPTER, which the tree model passes to its
 * superclass, forwards each multitude change event to thumbnailsUpdate.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;

public interface ThumbnailsObserver {

	public static final MultitudeObservableSupport.MultitudeAdapter<ThumbnailsObserver, ThumbnailTreeItem> ADAPTER = new MultitudeObservableSupport.AbstractMultitudeAdapter<ThumbnailsObserver, ThumbnailTreeItem>() {
		@Override
		public void update(ThumbnailsObserver observer, NewMultitudeModelChangeEvent<ThumbnailTreeItem> event) {
			observer.thumbnailsUpdate(event);
		}
	};

	public void thumbnailsUpdate(NewMultitudeModelChangeEvent<ThumbnailTreeItem> event);
}
