/*
 * Pairs a media box with the upload process created for it. createUploadBox builds one from the
 * manager's map, so the process is null when the box was never enqueued.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

public class UploadBox {
   private final MutableMediaBox mediaBox;
   private final UploadProcess uploadProcess;
   
   public UploadBox(MutableMediaBox mediaBox, UploadProcess uploadProcess) {
      super();
      this.mediaBox = mediaBox;
      this.uploadProcess = uploadProcess;
   }
   
   public MutableMediaBox getMediaBox() {
      return mediaBox;
   }
   
   public UploadProcess getUploadProcess() {
      return uploadProcess;
   }
}
