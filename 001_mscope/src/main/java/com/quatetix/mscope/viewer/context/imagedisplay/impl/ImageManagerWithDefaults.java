package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription.MediaState;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.imagebox.AbstractTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxObserver;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.DefaultSingularLayerFullPaintedImagePositionImpl;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Image manager that decorates an ImageManager and takes care of displaying
 * whatever is appropriate for the current media state (or media).
 * 
 * 
 */
public class ImageManagerWithDefaults extends AbstractTaggedImageBox<PaintedImagePosition> implements ImageManager
{

   /**
    * These sizes drive both placeholder images and DEFAULT_PAINTED_IMAGE_POSITION, so the tag
    * handed out with a placeholder always matches its pixel size. renderText also centres against
    * these constants rather than the image, so they must stay the image size.
    */
   private final static int DEFAULT_IMAGE_WIDTH = 640;
   private final static int DEFAULT_IMAGE_HEIGHT = 480;

   /**
    * Default painted image position (used when no image)
    */
   public final static PaintedImagePosition DEFAULT_PAINTED_IMAGE_POSITION =
      new DefaultSingularLayerFullPaintedImagePositionImpl(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);

   /**
    * Underlying image manager
    */
   private final ImageManager imageManager;

   /**
    * Display media provider
    */
   private final Provider<Media> mediaProvider;

   /**
    * Current slide description provider
    */
   private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;

   /**
    * Last painted image position sent to observers (used when we need to
    * simulate the return from the image manager)
    */
   private PaintedImagePosition lastPaintedImagePosition = PaintedImagePosition.NO_PAINTED_IMAGE_POSITION;

   /**
    * Construct the image manager with defaults
    * 
    * @param imageManager
    *           The image manager to decorate, Arg must not be null.
    * @param mediaProvider
    *           The media provider, Arg must not be null.
    * @param slideDescriptionProvider
    *           The slide description provider, Arg must not be null.
    */
   public ImageManagerWithDefaults(ImageManager imageManager, Provider<Media> mediaProvider,
      ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider)
   {
      this.imageManager = imageManager;
      this.mediaProvider = mediaProvider;
      this.slideDescriptionProvider = slideDescriptionProvider;
      // Instance field initializers run before this constructor body, so both observer fields are
      // already non-null here even though they are declared further down the class.
      slideDescriptionProvider.addObserver(slideDescriptionObserver);
      imageManager.addObserver(imageManagerObserver);
   }

   /** {@inheritDoc} */
   public void destroy()
   {
      try
      {
         // Both observers are removed before the fields are cleared. super.destroy() sits in
         // finally so base cleanup runs even if a removal throws.
         imageManager.removeObserver(imageManagerObserver);
         imageManagerObserver = null;
         slideDescriptionProvider.removeObserver(slideDescriptionObserver);
         slideDescriptionObserver = null;
      }
      finally
      {
         super.destroy();
      }
   }

   /** {@inheritDoc} */
   public void loanImage(ImageBox.Loaner loaner)
   {
      // AVAILABLE defers to the wrapped manager only once it holds an image. FAILED always loans
      // the not-found image. Every other state loans the not-ready image. For stack media the
      // loaner is not called at all in the not-ready cases.
      MediaState state = slideDescriptionProvider.getValue().getState();
      switch (state)
      {
         case AVAILABLE:
            // only loan from the image manager when it actually has an image,
            // otherwise show the not ready image
            if (imageManager.hasImage())
            {
               imageManager.loanImage(loaner);
            }
            else
            {
               if (!mediaProvider.getValue().isStack())
               {
                  loaner.withLoanedImage(getNotReadyImage());
               }
            }
            break;
         case FAILED:
            loaner.withLoanedImage(getNotFoundImage());
            break;
         default:
            if (!mediaProvider.getValue().isStack())
            {
               loaner.withLoanedImage(getNotReadyImage());
            }
            break;
      }
   }

   /** {@inheritDoc} */
   public void loanImage(TaggedImageBox.TaggedLoaner<? super PaintedImagePosition> taggedLoaner)
   {
      // Same decisions as the untagged overload; keep the two in step. Placeholders are tagged
      // with DEFAULT_PAINTED_IMAGE_POSITION so the tag describes the 640x480 placeholder.
      MediaState state = slideDescriptionProvider.getValue().getState();
      switch (state)
      {
         case AVAILABLE:
            // only loan from the image manager when it actually has an image,
            // otherwise show the not ready image
            if (imageManager.hasImage())
            {
               imageManager.loanImage(taggedLoaner);
            }
            else
            {
               if (!mediaProvider.getValue().isStack())
               {
                  taggedLoaner.withLoanedImage(getNotReadyImage(), DEFAULT_PAINTED_IMAGE_POSITION);
               }
            }
            break;
         case FAILED:
            taggedLoaner.withLoanedImage(getNotFoundImage(), DEFAULT_PAINTED_IMAGE_POSITION);
            break;
         default:
            if (!mediaProvider.getValue().isStack())
            {
               taggedLoaner.withLoanedImage(getNotReadyImage(), DEFAULT_PAINTED_IMAGE_POSITION);
            }
            break;
      }
   }

   /** {@inheritDoc} */
   public PaintedImagePosition getCurrentTag()
   {
      // Outside AVAILABLE the default position is returned even for stack media, where loanImage
      // passes nothing.
      MediaState state = slideDescriptionProvider.getValue().getState();
      switch (state)
      {
         case AVAILABLE:
            return imageManager.getCurrentTag();
         default:
            return DEFAULT_PAINTED_IMAGE_POSITION;
      }
   }

   /** {@inheritDoc} */
   public boolean hasImage()
   {
      // True in every state other than AVAILABLE, stack media included, because a placeholder
      // stands in for the image.
      return slideDescriptionProvider.getValue().getState() != MediaState.AVAILABLE || imageManager.hasImage();
   }

   /** {@inheritDoc} */
   public void loanWriteImage(
      WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> loaner,
      RequestedImagePosition requestTag, PixelDimension requiredImageSize)
   {
      // Writes always pass straight to the wrapped manager, whatever the media state.
      imageManager.loanWriteImage(loaner, requestTag, requiredImageSize);
   }

   /** {@inheritDoc} */
   public void reset()
   {
      imageManager.reset();
   }

   /** {@inheritDoc} */
   public void suspend()
   {
      imageManager.suspend();
   }

   /**
    * Slide description observer.
    */
   private ProviderObserver<DisplayedSlideDescription> slideDescriptionObserver =
      new ProviderObserver<DisplayedSlideDescription>()
      {
         /** {@inheritDoc} */
         public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
            DisplayedSlideDescription parameter)
         {
            // The state is read from the provider, not from the parameter. On AVAILABLE the last
            // position seen from the wrapped manager is replayed; this is still
            // NO_PAINTED_IMAGE_POSITION if that manager has never notified. Other states reset the
            // wrapped manager first, then announce the default position unless the media is a
            // stack.
            MediaState state = slideDescriptionProvider.getValue().getState();
            switch (state)
            {
               case AVAILABLE:
                  notifyObservers(lastPaintedImagePosition);
                  break;
               default:
                  // reset image manager
                  imageManager.reset();
                  if (!mediaProvider.getValue().isStack())
                  {
                     notifyObservers(DEFAULT_PAINTED_IMAGE_POSITION);
                  }
                  break;
            }
         }
      };

   /**
    * Image manager observer.
    */
   private TaggedImageBoxObserver<PaintedImagePosition> imageManagerObserver =
      new TaggedImageBoxObserver<PaintedImagePosition>()
      {
         /** {@inheritDoc} */
         public void observableUpdate(TaggedImageBox<PaintedImagePosition> observable, PaintedImagePosition parameter)
         {
            // keep last painted image position so that we can pass it along to
            // observers
            // when the state changes
            lastPaintedImagePosition = parameter;
            // The position is stored before the state check, so an update that arrives while the
            // state is not AVAILABLE is still kept for replay. Observers meanwhile get the default
            // position, or nothing for stacks.
            MediaState state = slideDescriptionProvider.getValue().getState();
            switch (state)
            {
               case AVAILABLE:
                  notifyObservers(parameter);
                  break;
               default:
                  if (!mediaProvider.getValue().isStack())
                  {
                     notifyObservers(DEFAULT_PAINTED_IMAGE_POSITION);
                  }
                  break;
            }
         }
      };

   /**
    * Static for not found image.
    */
   private static BufferedImage NOT_FOUND_IMAGE = null;

   /**
    * @return not found image
    */
   static BufferedImage getNotFoundImage()
   {
      // Built on the first call and then reused from the static field, so the translated message
      // is read only once.
      if (NOT_FOUND_IMAGE == null)
      {
         NOT_FOUND_IMAGE = new BufferedImage(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
         Graphics2D g = NOT_FOUND_IMAGE.createGraphics();
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setColor(Color.WHITE);
         g.fillRect(0, 0, DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);
         g.setColor(Color.RED);
         g.setFont(g.getFont().deriveFont(Font.BOLD));
         // The message may hold several lines separated by a newline character; each one is drawn
         // on its own row.
         renderText(TranslationUtil.getMessage("viewer.imagedisplay.error.not_found").split("\\n"), g);
         g.dispose();
      }
      return NOT_FOUND_IMAGE;
   }

   /**
    * Static for image not ready image.
    */
   private static BufferedImage NOT_READY_IMAGE = null;

   /**
    * Gets the not ready image.
    * 
    * @return not ready image
    * 
    */
   static BufferedImage getNotReadyImage()
   {
      if (NOT_READY_IMAGE == null)
      {
         NOT_READY_IMAGE = new BufferedImage(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
         Graphics2D g = NOT_READY_IMAGE.createGraphics();
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setColor(Color.WHITE);
         g.fillRect(0, 0, DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);
         g.setColor(Color.GRAY);
         g.setFont(g.getFont().deriveFont(Font.BOLD));
         renderText(TranslationUtil.getMessage("viewer.imagedisplay.info.image_not_ready").split("\\n"), g);
         g.dispose();
      }
      return NOT_READY_IMAGE;
   }

   /**
    * Render text
    * 
    * @param lines
    *           text lines
    * @param g
    *           graphics
    */
   private static void renderText(String[] lines, Graphics2D g)
   {
      // Each line is centred horizontally, and successive rows are stepped by twice the text
      // height. For example, with two lines 15 px high, the first baseline is at (480 - 2*15)/2 =
      // 225 and the second at 225 + 30 = 255. A line 200 px wide starts at x = (640 - 200)/2 =
      // 220.
      int row = 0;
      for (String s : lines)
      {
         Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);
         int height = (int) r.getHeight();
         g.drawString(s, (DEFAULT_IMAGE_WIDTH - (int) r.getWidth()) / 2, (DEFAULT_IMAGE_HEIGHT - lines.length * height) / 2
               + row * height * 2);
         row++;
      }
   }
}
