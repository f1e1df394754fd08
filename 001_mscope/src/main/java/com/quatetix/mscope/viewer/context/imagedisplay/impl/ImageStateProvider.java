/*
 * Turns the current slide description into a two-valued display state: IMAGE_READY or NO_IMAGE. It
 * stores no state of its own. getValue recomputes the state from the description provider on each
 * call, and every description update is passed on as a change notification.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;

/**
 * Provide state of image.
 * 
 * 
 */
public class ImageStateProvider extends AbstractObservableProvider<InteractiveImageDisplayContext.State>
{

   /**
    * Media description provider.
    */
   private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

   /**
    * Constructor
    * 
    * @param mediaDescriptionProvider
    *           Media description provider
    */
   public ImageStateProvider(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
   {
      this.mediaDescriptionProvider = mediaDescriptionProvider;
      // Instance field initializers run before the constructor body, so mediaDescriptionObserver
      // is already assigned when it is registered here.
      mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
   }

   /** {@inheritDoc} */
   public void destroy()
   {
      // The finally block makes super.destroy run even if removing the observer throws.
      try
      {
         mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
         // The reference is dropped only after the observer has been detached from the provider.
         mediaDescriptionObserver = null;
      }
      finally
      {
         super.destroy();
      }
   }

   /** {@inheritDoc} */
   public InteractiveImageDisplayContext.State getValue()
   {
      DisplayedSlideDescription dmd = mediaDescriptionProvider.getValue();
      // Both conditions must hold, and the slide model is compared by reference with the
      // NO_SLIDE_MODEL sentinel. For example, a real model in state FAILED gives NO_IMAGE, and so
      // does state AVAILABLE with NO_SLIDE_MODEL.
      return (dmd.getSlideModel() != SlideModel.NO_SLIDE_MODEL && dmd.getState() == DisplayedSlideDescription.MediaState.AVAILABLE)
         ? InteractiveImageDisplayContext.State.IMAGE_READY : InteractiveImageDisplayContext.State.NO_IMAGE;
   }

   /**
    * Media description observer
    */
   private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver =
      new ProviderObserver<DisplayedSlideDescription>()
      {
         /** {@inheritDoc} */
         public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
            DisplayedSlideDescription parameter)
         {
            // The update's parameter is ignored, because the state is always recomputed from the
            // provider in getValue.
            valueChanged();
         }
      };
}
