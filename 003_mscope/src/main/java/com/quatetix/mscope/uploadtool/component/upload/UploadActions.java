/*
 * Names the keys under which UploadComponentImpl stores its actions and under which callers look
 * them up with getAction.
 */
package com.quatetix.mscope.uploadtool.component.upload;

public interface UploadActions {
   
   public static final String ACTION_VALIDATE = "ValidateAction";
   public static final String ACTION_UPLOAD = "UploadAction";
   public static final String ACTION_REFRESH_MEDIA = "RefreshMediasAction";
   
}
