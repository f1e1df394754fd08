package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent.EventType;
import com.quatetix.mscope.viewer.common.imaging.rip2view.util.Retryable;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Handle failures with image production. Whenever an image cannot be retrieved for viewing, this is handled
 * in the viewer as a general 'failure' and this class will convert this into the appropriate message for
 * the particular failure.
 * 
 *
 */
public class ImageProductionFailureObserver
   implements FailureHandler, SingleParameterObserver<ImageProducer, ImageProductionEvent>
{
   /**
    * Logger used to log messages
    */
   private static final Logger LOGGER = Logger.getLogger(ImageProductionFailureObserver.class);
   
   /**
    * Message target
    */
   private final MessageTarget messageTarget;
   
   /**
    * {@inheritDoc}
    */
   public void handleFailure(ProcessExecutable executable, Exception e)
   {
      // Only a DownloadException produces a message; any other exception returns without output.
      // NOT_FOUND maps to IMAGE_UNAVAILABLE, ACCESS_DENIED keeps its name, and every other type
      // falls back to UNKNOWN_ERROR.
      if (e instanceof DownloadException)
      {
         DownloadException dfe = (DownloadException)e;
         EventType type = EventType.UNKNOWN_ERROR;
         
         switch (dfe.getType())
         {
         case NOT_FOUND:
            type = EventType.IMAGE_UNAVAILABLE;
            break;
         case ACCESS_DENIED:
            type = EventType.ACCESS_DENIED;
            break;
         default:
            break;
         }
         
         handleErrorEvent(type, dfe.getMessage());
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public void observableUpdate(ImageProducer observable, ImageProductionEvent parameter)
   {
      // Events that are not errors are ignored. A recoverable error is retried only when the
      // producer implements Retryable, after posting an information message. A recoverable error
      // from any other producer is reported like a permanent one.
      if (parameter.isErrorEvent())
      {
         if (parameter.isRecoverable() && observable instanceof Retryable)
         {
            LOGGER.info("Recoverable error " + parameter.getEventType() + " (" + parameter.getMessage() + ") occurred, retrying ...");
            messageTarget.addInformationMessage("imagedownload", TranslationUtil.getMessage("imageproduction.error.download.retry"));
            ((Retryable)observable).retry();
         }
         else
         {
            handleErrorEvent(parameter.getEventType(), parameter.getMessage());
         }
      }
   }

   /**
    * @param messageTarget 
    *    message target to display messages in the user interface
    */
   public ImageProductionFailureObserver(MessageTarget messageTarget)
   {
      this.messageTarget = messageTarget;
   }
   
   /**
    * Handle an error event and output an appropriate message to the message manager.
    * @param eventType the event type.
    * @param message message got from the event.
    */
   private void handleErrorEvent(EventType eventType, String message)
   {
      // The key is the lower-cased enum name; for example IMAGE_UNAVAILABLE gives
      // "viewer.imagedisplay.error.image_unavailable". Every event type that can reach here needs
      // a matching translation.
      String errorId = eventType.toString().toLowerCase(Locale.ROOT);
      String errorMessage;

      if (!StringUtils.isEmpty(message))
      {
         // The details go on a new line, and only when the event message is non-empty.
         errorMessage = TranslationUtil.getMessage("viewer.imagedisplay.error." + errorId) + "\nDetails: " + message;
      }
      else
      {
         errorMessage = TranslationUtil.getMessage("viewer.imagedisplay.error." + errorId);
      }
      
      // The same "imagedownload" id is used for the retry information message.
      this.messageTarget.addErrorMessage("imagedownload", errorMessage);
   }
}
