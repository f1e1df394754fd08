/*
 * Opens the one selected media item in the main viewer. The item is passed to the component's
 * switch-media action with the "system" tag, added to the recent-files list, and then the
 * "ViewerPage" page is shown and the selection cleared.
 */
package com.quatetix.mscope.viewer.actions;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.util.MediaSelectionUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.viewer.component.actions.ViewImageComponent;
import com.quatetix.mscope.viewer.context.application.impl.PageChangeController;
import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;

import org.apache.log4j.Logger;

/** Action for switching to main Viewer view on selected image.
 */
public class ViewImageAction extends AbstractButtonAction {

	/** Log4j logger: ViewImageAction. */
	private static final Logger LOGGER =
			Logger.getLogger(ViewImageAction.class);

	private ViewImageComponent viewImageComponent;

	/** Constructor.
	 * @param selectionModel media selection model
	 * @param viewImageComponent component
	 */
	public ViewImageAction(MediaSelectionModel selectionModel,
			ViewImageComponent viewImageComponent) {
		this.viewImageComponent = viewImageComponent;
		this.selectionModel = selectionModel;
	}

	@Override
	public void run() {
		// Only a selection of exactly one item proceeds; with none or several selected, run does
		// nothing.
		if (selectionModel.getSelectedMediaCount() == 1) {
			Media media = MediaSelectionUtil.getSelectedMediaReference(
					selectionModel);
			// NO_MEDIA is compared by identity and means the selection gave no usable media, so
			// the view is left unchanged.
			if (media != Media.NO_MEDIA) {
				LOGGER.info("View Image : "
						+ media.getMediaReference().getMediaURL());
				viewImageComponent.getSwitchMediaAction().execute(
						media, "system" );
				LocalConfigManager.getInstance().addRecentFile(media);
				PageChangeController.getInstance().changePage(
					"ViewerPage");
				// Clearing happens last, after the switch, recent-file entry and page change.
				selectionModel.unSelectAll();
			}
		}
	}

}
