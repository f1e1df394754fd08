/*
 * Generates thumbnails for an ingested slide and writes them next to the slide file. execute
 * checks the format and checks a virtual image out of the shared pool. It refuses JPEG2000 images
 * when the Kakadu native libraries are unavailable, delegates to generateThumbnails, and checks
 * the image back in afterwards. generateThumbnails first guards memory for flat, huge images. It
 * then writes an applet thumbnail, an original-size JPEG sized from the ThumbnailSize parameter,
 * and, for multi-image slides, one thumbnail per secondary image. The applet and subimage
 * thumbnails go through the superclass generateThumbnail; the original-size one uses the local
 * overload below.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.ThumbnailSizeSpecifications;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.PluginException;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.util.ThumbnailPainter;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;
import com.quatetix.mscope.imaging.decoding.MemoryCheckUtil;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import kdu_jni.KakaduNativeLibraryLoader;

import org.apache.log4j.Logger;

/**
 * Thumbnails ingester plugin that generates the applet, original size and subimage
 * thumbnails directly next to the slide file.
 */
public class PathExchangeThumbnailsIngesterPlugin extends AbstractThumbnailsIngesterPlugin {
   
   private static final Logger LOGGER = Logger.getLogger(PathExchangeThumbnailsIngesterPlugin.class);

   // plugin parms
   private static final String THUMBNAIL_SIZE = "ThumbnailSize";
   


   @Override
   public void execute(final Map<String, Object> context) throws Exception {
      // call super so the parameters can be used as is in this class
      super.setRuntimeContext(context);

      IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
      
      // skip now if not supported
      if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
         return;
      }
      
      // Get the slide file from the ingester file
      File slideFile = file.getFile();
      
      // Checkout the virtual image.
      VirtualImage vi = VirtualImagePool.getInstance().checkoutVirtualImage(slideFile, -1f, false);
      // A null checkout is only logged, so an unreadable slide does not fail the ingest; the
      // try/finally sits inside this branch, so every successful checkout is paired with exactly
      // one checkin even when generation throws.
      if (vi != null) {
         try {
            if (vi.isFormat(VirtualImageUtils.ImageType.JPEG2K.getFormat())) {
               // Only JPEG2000 images need the native decoder; the UnsupportedOperationException
               // propagates out of execute after the finally block has checked the image back in.
               if (!KakaduNativeLibraryLoader.isKakaduAvailable()) {
                  String errMsg = "Generation of thumbnails for JPEG2000 files is not supported - Kakadu libraries are currently unavailable: " 
                                  + KakaduNativeLibraryLoader.getLastException();
                  throw new UnsupportedOperationException(errMsg);
               }
            } 
            generateThumbnails(file, slideFile, vi);
         } finally {
            // we're done with the VI at this point
            VirtualImagePool.getInstance().checkinVirtualImage(vi);
         }
      } else { // error
         LOGGER.warn("Couldn't get image for thumbnail generation: " + slideFile.getAbsolutePath());                    
      }
   }
   
  
  
   private void generateThumbnails(IngesterFile file, File slideFile, VirtualImage vi) 
      throws MScopeException, IOException, PluginException {
      LOGGER.info("Generating thumbnail: [File=" + file.getFilename() + "]");
      // check memory first
      PixelDimension slideSize = vi.getPhysicalSlide().getSlideSize();
      // mediaSize is the memory needed to decode the whole slide at full resolution in its format,
      // the figure the memory checks below compare against.
      long mediaSize = ImageDecoder.getMemoryRequirements(vi.getFormat(), slideSize.getWidth(), slideSize.getHeight());
      // Defaults to 1310720 when ResolutionThreshold is not configured, the same default
      // TurboModeIngesterPlugin uses for its flat-and-huge test.
      Long resolutionParameterValue = parameters.getParameterValue("ResolutionThreshold", Long.valueOf(1310720L));
      // The memory guard applies only to flat, huge images that cannot be decoded with the current
      // free memory; it tries to make room once, re-checks, and if still short logs the shortfall
      // in kilobytes and aborts before any thumbnail is written.
      if (VirtualImageUtils.isFlatAndHuge(vi, resolutionParameterValue) && !MemoryCheckUtil.isEnoughMemoryToDecode(mediaSize)) {
         MemoryCheckUtil.ensureMinimumMemoryForDecoding(vi.getFormat(), slideSize.getWidth(), slideSize.getHeight());
         if (!MemoryCheckUtil.isEnoughMemoryToDecode(mediaSize)) {
            // still too little room, abort
            String error = "Not enough memory to generate thumbnails: [Needed=" 
                           + (MemoryCheckUtil.getNeededMemoryToDecode(mediaSize) / 1024) + "kb]";
            LOGGER.error(error);
            throw new PluginException(error);
         }
      }

      // Generate next to the slide file itself
      File rootPath = slideFile;
      // For file-backed slides the slide file reported by the image is used as the root, so
      // thumbnails land beside the actual slide file rather than the ingester's file.
      if (vi instanceof FileSlide) {
         rootPath = ((FileSlide)vi).getSlideFile();
      }
      
      // applet thumbnail
      ThumbnailSizeSpecifications size = new ThumbnailSizeSpecifications("applet");
      PixelDimension appletDimension = ThumbnailProperties.getThumbnailDimension(size, slideSize.getWidth(), slideSize.getHeight());
      
      // Overwrite defaults to true, so existing thumbnails are replaced unless the parameter is
      // set to false; the same flag governs all three thumbnail kinds.
      boolean overwrite = parameters.getParameterValue("Overwrite", true);
      super.generateThumbnail(vi, ImageSelection.ALL_IMAGE_SELECTION, rootPath, 
                              ThumbnailProperties.getAppletMapDirectory("applet"), appletDimension, overwrite, null, null);
      
      // original size map, dimensions taken from the "WIDTHxHEIGHT" parameter
      String thumbnailSize = parameters.getParameterValue(THUMBNAIL_SIZE, "");
      // Only a lowercase "x" separates the parts: "800x600" gives 800 by 600, while "", "800" or
      // "800x600x2" do not split into two parts and keep 640 by 480; each part falls back to its
      // own default through NumberUtil.toInteger, so "800xabc" is handed 480 as the height
      // default.
      String[] dimensions = thumbnailSize.split("x");
      int thumbnailWidth = 640;
      int thumbnailHeight = 480;
      if (dimensions.length == 2) {
         thumbnailWidth = NumberUtil.toInteger(dimensions[0], thumbnailWidth);
         thumbnailHeight = NumberUtil.toInteger(dimensions[1], thumbnailHeight);
      }
      PixelDimension thumbnail = new PixelDimension(thumbnailWidth, thumbnailHeight);
      // Here the map directory argument is a file name, the slide reference plus
      // ".original_size.jpg", which the overload resolves against the slide's parent directory.
      generateThumbnail(vi, rootPath, file.getReference() + ".original_size.jpg", thumbnail, overwrite);
               
      // A secondary image that comes back null is logged and skipped, so the remaining subimages
      // are still processed.
      if (vi instanceof MultiImageSlide) {
         MultiImageSlide misVi = (MultiImageSlide) vi;

         // now do subimages
         for (SubImageType subImageName : misVi.getAvailableSecondaryImages()) {               
            VirtualImage subImage = misVi.getSecondaryImage(subImageName);
            if (subImage != null) {
               // generate using sub picture name in path
               PixelDimension subImageSize = subImage.getPhysicalSlide().getSlideSize();
               // Each subimage is sized from its own dimensions with the "subimage" specification
               // and written into a directory derived from its subimage type.
               size = new ThumbnailSizeSpecifications("subimage");
               PixelDimension dims = ThumbnailProperties.getThumbnailDimension(size, subImageSize.getWidth(), subImageSize.getHeight());
               super.generateThumbnail(subImage, ImageSelection.ALL_IMAGE_SELECTION, rootPath, 
                                       ThumbnailProperties.getSubimageAppletMapDirectory(subImageName), dims, overwrite, null, null);
            } else {
               LOGGER.warn("Cannot create subimages for " + subImageName + "-image of " + file.getFilename());                         
            }
         }
      }
   }

   // generate original size
   protected void generateThumbnail(VirtualImage vi, File slideFile, String mapDirectory, PixelDimension dimension, boolean overwrite) 
            throws MScopeException, IOException {
      // Use the slide file's parent directory
      String baseDirectory = slideFile.getParent() + File.separator;

      // The target path is the slide's parent directory, a separator, then the given name, e.g.
      // parent "/data/slides" and "ref.original_size.jpg" give
      // "/data/slides/ref.original_size.jpg".
      String filename = baseDirectory + mapDirectory;
      File thumb = new File(filename);
      // shouldWriteImage decides from the target file and the overwrite flag whether to paint;
      // when it declines, nothing is decoded and only a debug line records why.
      if (shouldWriteImage(thumb, overwrite)) {
         ClientVirtualImage clientvi = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide());
         TileProvider tileProvider = new FileTileProvider(vi);
         // The thumbnail is painted from a client-side view of the physical slide, with tiles read
         // from the checked-out image, over the whole image and padded to the requested dimension.
         BufferedImage image = ThumbnailPainter.generatePaddedThumbnail(clientvi, ImageSelection.ALL_IMAGE_SELECTION, dimension, tileProvider);
         saveThumbnail(image, mapDirectory, baseDirectory, thumb);
      } else if (LOGGER.isDebugEnabled()) {
         LOGGER.debug("Skipping thumbnail (" + thumb.getAbsolutePath() + ") : " + "overwrite: " + overwrite + " exists: " + thumb.exists());
      }
   }
}
