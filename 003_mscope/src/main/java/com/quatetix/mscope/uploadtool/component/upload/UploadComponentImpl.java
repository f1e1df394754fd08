/*
 * Wires the upload component from one upload model, one media manager bound to that model, and
 * three actions stored by their UploadActions keys. The upload action is kept in its own field as
 * well, so getUploadAction and getAction(ACTION_UPLOAD) return the same instance. destroy tears
 * down the model and then empties the manager's process map.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.actions.RefreshMediasAction;
import com.quatetix.mscope.commonviewer.component.media.FilteredMediaViewModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;
import com.quatetix.mscope.uploadtool.actions.UploadAction;
import com.quatetix.mscope.uploadtool.actions.ValidateAction;
import com.quatetix.mscope.uploadtool.view.upload.UploadActionSetFactory;
import com.quatetix.mscope.uploadtool.view.upload.UploadActionSetFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

class UploadComponentImpl implements UploadComponent{

   private final UploadModelImpl uploadModelImpl;
   private final UploadMediaManager uploadMediaManager;
   private JCheckBox rejectCheckBox;
   
   /**
    * Filled only in the constructor, with exactly the three UploadActions keys.
    */
   Map<String, ActionNoParam> actions = new HashMap<String, ActionNoParam>();
   private UploadAction uploadAction;
   
   public UploadComponentImpl(UploadToolNGConfigurationService cS, PluginManagerImpl pluginM, MediaSelectionModel selectionModel, FilteredMediaViewModel mediaModel){
      uploadModelImpl = new UploadModelImpl();
      // The model must exist before the manager, which keeps it; this is passed while construction
      // is still in progress, so the manager must not call back into the component yet.
      uploadMediaManager = new UploadMediaManagerImpl(uploadModelImpl, cS, pluginM, this);
      uploadAction = new UploadAction(selectionModel, this);
      actions.put(UploadActions.ACTION_UPLOAD, uploadAction);
      // ValidateAction gets the underlying MediaModel from the filtered view, while
      // RefreshMediasAction gets the filtered view itself.
      actions.put(UploadActions.ACTION_VALIDATE, new ValidateAction(this, selectionModel, mediaModel.getMediaModel()));
      actions.put(UploadActions.ACTION_REFRESH_MEDIA, new RefreshMediasAction(mediaModel));
   }
   
   @Override
   public UploadActionSetFactory getUploadActionSetFactory() {
      // Each call returns a new factory instance; none is cached.
      return new UploadActionSetFactoryImpl();
   }
   
   @Override
   public UploadModel getUploadModel() {
      return uploadModelImpl;
   }
   
   @Override
   public UploadMediaManager getUploadMediaManager() {
      return uploadMediaManager;
   }

   @Override
   public ActionNoParam getAction(String name) {
      // Returns null for a name that was never registered.
      return actions.get(name);
   }
   
   public void destroy() {
      uploadModelImpl.destroy();
      uploadMediaManager.destroy();
   }
   @Override
	public void setRejectCheckBox(JCheckBox rejectCheckBox) {
		this.rejectCheckBox = rejectCheckBox;		
	}

   @Override
   public UploadAction getUploadAction() {
	   return uploadAction;
   }
}
