/*
 * Starts uploads for enqueued media boxes, running them on one FIFO executor that is shared by
 * every UploadProcessImpl this manager creates. Each box is mapped to its process, so
 * createUploadBox can pair them later. enqueueMedia ignores boxes already in the model.
 * removeMedia touches only the model, and destroy only empties the process map.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;

import java.util.HashMap;
import java.util.Map;

class UploadMediaManagerImpl implements UploadMediaManager {
   
   private final Executor uploadExecutor = new FifoThreadedQueuedExecutor("Single Upload Executor", 5);
   /**
    * The map is a plain HashMap with no synchronization. Entries are added by enqueueMedia and
    * removed only by destroy.
    */
   private final Map<MutableMediaBox, UploadProcess> processes;
   private final UploadModelImpl uploadModel;
   private final UploadToolNGConfigurationService configurationService;
   private final PluginManagerImpl pluginManager;
   private final UploadComponent uploadComponent;
   
   public UploadMediaManagerImpl(UploadModelImpl uploadModel, UploadToolNGConfigurationService configurationService,
         PluginManagerImpl pluginM, UploadComponent uploadComponent) {
      this.uploadModel = uploadModel;
      this.configurationService = configurationService;
      this.pluginManager = pluginM;
      this.uploadComponent = uploadComponent;
      processes = new HashMap<MutableMediaBox, UploadProcess>();
   }
   
   @Override
   public void enqueueMedia(MutableMediaBox mediaBox) {
      // Duplicate check against the model's list, using equals on MutableMediaBox.
      if (false == uploadModel.isMediaFound(mediaBox)) {
         final UploadProcess uploadProcess = new UploadProcessImpl(configurationService, pluginManager, uploadExecutor, mediaBox, uploadComponent);
         // The process is put in the map before the model announces the new box, so anything
         // reacting to that change can find it through createUploadBox.
         processes.put(mediaBox, uploadProcess);
         uploadModel.enqueueMedia(mediaBox);
         // performUpload is started last, after the box has been marked QUEUED and added to the
         // model.
         uploadProcess.performUpload();
      }
   }
   
   @Override
   public UploadBox createUploadBox(MutableMediaBox mediaBox) {
      // Looks up the process by map key; a box never enqueued gives an UploadBox with a null
      // process.
      return new UploadBox(mediaBox, processes.get(mediaBox));
   }

   @Override
   public void removeMedia(MutableMediaBox mediaBox) {
      // The process map entry is kept, so createUploadBox still finds the process after the box
      // leaves the model.
      uploadModel.removeMedia(mediaBox);
   }

   @Override
   public void destroy() {
      processes.clear();
   }
}
