/*
 * Rejects each selected media file: it extracts an IngesterFile from the file and builds a
 * parameter map that names the file, its four thumbnail copies and its media files. It then passes
 * that one map to a notify plugin and then to a delete plugin. Each box's duration tracking is
 * reset after both plugins run, and the selection is cleared only once every box has been handled.
 * Any failure stops the loop and is rethrown as a RuntimeException, so boxes already processed
 * stay rejected and the selection is kept.
 */
package com.quatetix.mscope.uploadtool.actions;

import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractor;
import com.quatetix.mscope.emi.service.ingester.extractor.LightIngesterExtractorImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RejectAction implements ActionNoParam {

	private static final String MEDIA_REFERENCE_PARAMETER = "MediaReference";
	private final PluginManagerImpl pluginManager;
	private final MediaSelectionModel selectionModel;

	public RejectAction(PluginManagerImpl pluginManager, MediaSelectionModel selectionModel) {
		this.selectionModel = selectionModel;
		this.pluginManager = pluginManager;
	}

	@Override
	public void run() {
		try {
			for (MediaBox mediaBox : selectionModel.getSelectedMedia()) {

				String filename = mediaBox.getMediaFile().getAbsolutePath();
				HashMap<String, Object> notifyRejectParams = new HashMap<>();

				// A fresh extractor is built for each box, so no extractor state carries over from
				// one file to the next.
				IngesterExtractor extractor = new LightIngesterExtractorImpl();
				IngesterFile ingesterFile = extractor.extract(new File(filename));

				notifyRejectParams.put("IngesterFile", ingesterFile);
				addFilesToDelete(ingesterFile, notifyRejectParams);
				// The notify plugin runs before the delete plugin and sees the same map, including
				// every FilesToDelete entry.
				pluginManager.getPlugin("NotifyRejectToModelPlugin").execute(notifyRejectParams);
				pluginManager.getPlugin("DeletePlugin").execute(notifyRejectParams);
				mediaBox.getDurationTracker().resetTracking();
			}
			// Reached only if every box was rejected without an exception.
			selectionModel.unSelectAll();
		} catch (Exception e) {
			throw new RuntimeException("Could not reject the selected media", e);
		}

	}

	/**
	 * Fills the map with MediaReference and numbered FilesToDelete keys starting at 1: the
	 * reference is key 1, the four thumbnails are keys 2 to 5, and the media files follow from key
	 * 6 in getMediaFiles order.
	 */
	private void addFilesToDelete(IngesterFile ingesterFile, Map<String, Object> runtimeContext) {
		String reference = ingesterFile.getFilename();
		runtimeContext.put(MEDIA_REFERENCE_PARAMETER, reference);

		int index = 1;
		runtimeContext.put("FilesToDelete" + index, reference);
		index++;

		for (String thumbnailSize : getThumbnailSizes()) {
			// Inserts the .thumbnails folder and the size folder before the file name. With
			// separator "/", the reference "/in/a.jpg" and size 32x32 give
			// "/in/.thumbnails/32x32/a.jpg". A reference without a separator makes substring(0,
			// -1) throw, and run wraps that exception.
			String thumbnailPath = reference.substring(0, reference.lastIndexOf(File.separator)) + File.separator
					+ ".thumbnails" + File.separator + thumbnailSize + File.separator
					+ reference.substring(reference.lastIndexOf(File.separator) + 1, reference.length());
			runtimeContext.put("FilesToDelete" + index, thumbnailPath);
			index++;
		}

		for (File file : ingesterFile.getMediaFiles()) {
			runtimeContext.put("FilesToDelete" + index, file.getAbsolutePath());
			index++;
		}
	}

	/**
	 * The order of these sizes sets the order of FilesToDelete keys 2 to 5.
	 */
	private String[] getThumbnailSizes() {
		return new String[] { "32x32", "64x64", "128x128", "256x256" };
	}

}
