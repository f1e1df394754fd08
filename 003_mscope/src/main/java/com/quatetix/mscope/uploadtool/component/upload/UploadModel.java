/*
 * An observable model listing the media boxes queued for upload. Observers implement Observer, and
 * ADAPTER relays each change event to their update method.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

public interface UploadModel extends NewModel<UploadModel.Observer> {

   Iterable<MediaBox> getMedias();
   
   boolean isMediaFound(MutableMediaBox mediaBox);
   
   void destroy();
   
   public interface Observer {
      /**
       * Passed to the base model by UploadModelImpl so that it can deliver events to observers of
       * this type.
       */
      ObservableSupport.Adapter<UploadModel.Observer> ADAPTER = new ObservableSupport.SimpleAdapter<UploadModel.Observer>() {
         @Override
         public void update(UploadModel.Observer observer, NewModelChangeEvent event) {
            observer.update(event);
         }
      };
      
      void update(NewModelChangeEvent event);
   }
}
