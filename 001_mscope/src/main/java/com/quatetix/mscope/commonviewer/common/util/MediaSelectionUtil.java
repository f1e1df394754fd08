/*
 * Builds a Media for the media selection when exactly one item is selected, taking the reference,
 * URL and name from that item's file; no selection, several selected items, or a file whose URL
 * cannot be formed all yield Media.NO_MEDIA.
 */
package com.quatetix.mscope.commonviewer.common.util;

import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import java.net.MalformedURLException;
import java.util.List;

public class MediaSelectionUtil {

	public static Media getSelectedMediaReference(MediaSelectionModel selectionModel) {
		final List<MediaBox> selected = CollectionUtil.getItemsAsList(selectionModel.getSelectedMedia());
		if (selected.size() == 1) {
			try {
				final MediaBox media = selected.get(0);
				return new MediaImpl(new MediaReferenceImpl(media.getMediaFile()), media.getMediaFile().toURI().toURL(), media.getMediaFile().getName(), media.getReference(), false);
			}
			catch (MalformedURLException e) {
				// After the stack trace is printed, control falls through to the NO_MEDIA return.
				e.printStackTrace();
			}
		}
		return Media.NO_MEDIA;
	}

}
