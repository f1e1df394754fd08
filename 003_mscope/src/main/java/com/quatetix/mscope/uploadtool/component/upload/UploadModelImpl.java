/*
 * Keeps the queued media boxes in a synchronized list. Enqueuing a box marks it QUEUED, adds it
 * and sends a CHANGED notification, while removal sends the same notification without changing the
 * status. getMedias hands out a copy, so callers never iterate the live list.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class UploadModelImpl extends AbstractNewModel<UploadModel.Observer> implements UploadModel {
   
   private List<MutableMediaBox> medias;

   public UploadModelImpl() {
      super(UploadModel.Observer.ADAPTER);
      // The list is wrapped so that adds, removes, contains and toArray from different threads are
      // each atomic.
      medias = Collections.synchronizedList(new LinkedList<MutableMediaBox>());
   }
   
   @Override
   public Iterable<MediaBox> getMedias() {
      List<MediaBox> list = new ArrayList<MediaBox>(medias.size());
      
      // toArray takes a snapshot under the list's lock, so a concurrent add or remove cannot break
      // this loop.
      for (Object os : medias.toArray()) {
         list.add((MediaBox)os);
      }
      return list;
   }
   
   @Override
   public boolean isMediaFound(MutableMediaBox mediaBox) {
      return medias.contains(mediaBox);
   }
   
   public void enqueueMedia(MutableMediaBox mediaBox) {
      // The status is set before the box is added, so observers told of the change see it as
      // QUEUED.
      mediaBox.setMediaStatusType(MediaStatusType.QUEUED);
      medias.add(mediaBox);
      sendGenericNotification(NewModelChangeEventType.CHANGED);
   }
   
   public void removeMedia(MutableMediaBox mediaBox) {
      medias.remove(mediaBox);
      sendGenericNotification(NewModelChangeEventType.CHANGED);
   }
   
   @Override
   public void reset() {
   }
   
   @Override
   public void destroy() {
      super.destroy();
   }
   
}
