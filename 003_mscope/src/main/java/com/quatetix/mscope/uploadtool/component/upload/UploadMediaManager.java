package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

/**
 * Keeps one upload process per media and the upload model in step with it.
 */
public interface UploadMediaManager {
   void enqueueMedia(MutableMediaBox mediaBox);
   void removeMedia(MutableMediaBox mediaBox);
   UploadBox createUploadBox(MutableMediaBox mediaBox);
   void destroy();
}
