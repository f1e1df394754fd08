/*
 * Base for image producers that supplies observer registration and one failure handler per
 * producer. The handler turns failures into ImageProductionEvent notifications sent through the
 * producer. Subclasses fetch the handler from getImageProducerFailureHandler and pass it to the
 * work they run; when that work fails, the handler builds an event and notifies this producer's
 * observers. destroy cuts the handler's link to the producer, and later failures are then only
 * logged at info level.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

import org.apache.log4j.Logger;

public abstract class AbstractImageProducer implements ManageableImageProducer
{
    private static final Logger LOGGER = Logger.getLogger(AbstractImageProducer.class);

    private final SingleParameterObservableSupportImpl<ImageProducer, ImageProductionEvent> observableSupport =
            new SingleParameterObservableSupportImpl<>();

    /**
     * Created with the producer and holding a back reference to it; destroy clears that reference.
     */
    private final ImageProducerFailureHandler imageProducerFailureHandler = new ImageProducerFailureHandler(this);

    protected AbstractImageProducer()
    {
    }

    @Override
    public void destroy()
    {
        this.imageProducerFailureHandler.destroy();
    }

    @Override
    public void addObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer)
    {
        this.observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer)
    {
        this.observableSupport.removeObserver(observer);
    }

    protected void notifyObservers(ImageProductionEvent event)
    {
        this.observableSupport.notifyObservers(this, event);
    }

    protected ImageProducerFailureHandler getImageProducerFailureHandler()
    {
        return this.imageProducerFailureHandler;
    }


    /**
     * Static nested class, so its only link to the producer is the field below, which destroy can
     * clear.
     */
    private static class ImageProducerFailureHandler implements FailureHandler,Destroyable
    {
        private AbstractImageProducer imageProducer;

        private ImageProducerFailureHandler(AbstractImageProducer imageProducer)
        {
            this.imageProducer = imageProducer;
        }

        @Override
        public void destroy()
        {
            this.imageProducer = null;
        }

        @Override
        public void handleFailure(ProcessExecutable executable, Exception e)
        {
            // Reads the field once into a local, so a destroy on another thread between the null
            // check and the notify cannot leave a null reference in use.
            AbstractImageProducer _imageProducer = this.imageProducer;
            if(_imageProducer == null)
            {
                // The producer has been destroyed: only log at info level.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Exception while producing image: ",e);
                }
                return;
            }

            _imageProducer.notifyObservers(translateException(e));
        }

        /**
         * Maps ACCESS_DENIED and TIMEOUT download failures to the matching event types. Any other
         * download type, and every other exception, becomes UNKNOWN_ERROR; the exception message
         * is kept in every case.
         */
        private static ImageProductionEvent translateException(Exception e)
        {
            ImageProductionEvent.EventType type = ImageProductionEvent.EventType.UNKNOWN_ERROR;

            if(e instanceof DownloadException)
            {
                DownloadException de = (DownloadException)e;
                switch (de.getType())
                {
                    case ACCESS_DENIED:
                        type = ImageProductionEvent.EventType.ACCESS_DENIED;
                        break;
                    case TIMEOUT:
                        type = ImageProductionEvent.EventType.TIMEOUT;
                        break;
                }
            }

            return new ImageProductionEvent(type, e.getMessage());
        }
    }
}
