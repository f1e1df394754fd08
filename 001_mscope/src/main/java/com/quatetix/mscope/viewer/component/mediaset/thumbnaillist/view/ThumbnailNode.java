package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import javax.swing.JPanel;

/**
 * Thumbnail list node base class.
 * 
 */
public abstract class ThumbnailNode extends JPanel  {

	/**
	 * Constructor.
	 */
	protected ThumbnailNode() {
		// Empty
	}

	/**
	 * Set thumbnail visibility.
	 * 
	 * @param visible - thumbnail visibility state
	 */
	@SuppressWarnings("unused")
	public void setThumbnailVisible(boolean visible) {
		// Empty.
	}

	/**
	 * Destroy thumbnail.
	 */
	public void destroy() {
		// The base cleanup only detaches child components. Subclasses that hold listeners
		// unregister them before calling this.
		this.removeAll();
	}
}
