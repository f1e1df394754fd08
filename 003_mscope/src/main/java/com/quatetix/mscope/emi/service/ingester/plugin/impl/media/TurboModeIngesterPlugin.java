/*
 * Builds a lower-quality tiled pyramid, stored as an MScopeJar, for slides that pass the format
 * check, are flat and huge, and are not already turbo. execute checks out the virtual image and
 * creates a timestamped temp directory. It then calls createMScopeJar and, in every case, checks
 * the image back in, asks the pool to drop it, and deletes the temp directory. Each pyramid layer
 * halves the previous one's size. ImageMagick convert scales every layer below full resolution and
 * cuts each layer into 256x256 JPEG tiles, which are added to the jar keyed by quality, layer,
 * column and row. The jar is stored beside the slide only if no jar file exists there yet.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJar;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarFileUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.util.ImageMagick;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TurboModeIngesterPlugin extends AbstractPlugin {
   private static final Logger LOGGER = Logger.getLogger(TurboModeIngesterPlugin.class);

   private static final int OK_EXIT_VALUE = 0;

   private static final String QUALITY_KEY = "Quality";
   private static final String RESOLUTION_THRESHOLD = "ResolutionThreshold";
   private static final String TEMP_DIR_KEY = "TempDir";
   private static final String DEFAULT_TEMP_DIR_WIN = "C:\\temp\\mscope-turbomode";
   private static final String DEFAULT_TEMP_DIR_NIX = "/tmp/mscope-turbomode";
   private static final int TILE_SIZE = 256;
   /**
    * Halving continues while a layer is wider than 800 or taller than 600, so the smallest layer
    * fits within 800 by 600.
    */
   private static final int WIDTH_THRESHOLD = 800;
   private static final int HEIGHT_THRESHOLD = 600;
   private static final long DEFAULT_RESOLUTION_THRESHOLD = 1310720L;
   /**
    * Used as the quality key of every layer and tile in the jar when the Quality parameter is not
    * set.
    */
   private static final float DEFAULT_QUALITY = 0.2f;

   @Override
   public void execute(final Map<String, Object> context) throws Exception {
      IngesterFile file = IngesterPluginUtil.getIngesterFile(context);

      // skip now if not supported
      if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
         return;
      }

      // Only run above the configured resolution threshold
      long resolutionParameterValue = parameters.getParameterValue(RESOLUTION_THRESHOLD, DEFAULT_RESOLUTION_THRESHOLD);
      // Both are declared outside the try so the finally block can release them; if checkout
      // throws, both stay null and cleanup does nothing.
      VirtualImage vi = null;
      File tempDir = null;
      try {
         vi = VirtualImagePool.getInstance().checkoutVirtualImage(file.getFile(), -1f, false);
         if (VirtualImageUtils.isFlatAndHuge(vi, resolutionParameterValue)) {
            // Only generate mscopejar if source is not an mscopejar itself
            if (VirtualImageUtils.isTurbo(vi)) {
               // Returning here still runs the finally block, so the checked-out image is
               // released.
               return;
            }
            tempDir = createTempDir(getParameters());
            createMScopeJar(file, vi, tempDir);
         }
      } finally {
         if (vi != null) {
            try {
               // Checkin comes before removeIfPossible so the pool entry is no longer in use when
               // removal is attempted; failures are logged rather than rethrown so they neither
               // mask an exception from the try nor skip the temp directory cleanup.
               VirtualImagePool.getInstance().checkinVirtualImage(vi);
               VirtualImagePool.getInstance().removeIfPossible(file.getFile());
            } catch (Exception ex) {
               LOGGER.error("Unable to check in virtual image.", ex);
            }
         }
         try {
            if ((tempDir != null) && tempDir.exists()) {
               FileUtil.deleteDirRecursively(tempDir);
            }
         } catch (Exception ex) {
            LOGGER.error("Unable to delete temporary directory.", ex);
         }
     }
   }

   private void createMScopeJar(IngesterFile file, VirtualImage vi, File tempDir) throws Exception {
      LOGGER.info("Generating lower quality image: [File=" + file.getFilename() + "]");
      // Prepare mscopejar
      MScopeJar mscopeJar = new MScopeJar();
      // close runs in the finally block, so the jar is closed even when tiling or storing fails.
      try {
         // Create LQ flat image
         Float quality = getParameters().getParameterValue(QUALITY_KEY, DEFAULT_QUALITY);
         addDividedFlatImage(vi, mscopeJar, quality, tempDir);
         // Write the MScopeJar to disk
         File rootPath = file.getFile();
         if (vi instanceof FileSlide) {
            rootPath = ((FileSlide)vi).getSlideFile();
         }
         File jarFile = MScopeJarFileUtil.getMScopeJarFile(rootPath);
         // An existing jar file is left untouched; the jar built in this run is then only closed,
         // not stored.
         if (!jarFile.exists()) {
            LOGGER.info("Storing mscopejar: [File=" + jarFile.getAbsolutePath() + "]");
            mscopeJar.store(jarFile);
         }
      } finally {
         mscopeJar.close();
      }
      LOGGER.info("Generated lower quality image: [File=" + file.getFilename() + "]");
   }

   private void addDividedFlatImage(VirtualImage vi, MScopeJar mscopeJar, float quality, File tempDir) throws Exception {
      LOGGER.info("Dividing image into layers and tiles: [File=" + ((FileSlide) vi).getFileName() + "]");
      PixelDimension slideSize = vi.getPhysicalSlide().getSlideSize();
      // Layer 0 starts at the slide's full physical size, and recursion produces the smaller
      // layers.
      addRecursiveLayer(
         vi, quality, 0,
         slideSize.getWidth(),
         slideSize.getHeight(),
         TILE_SIZE, TILE_SIZE,
         mscopeJar, tempDir);
   }

   private void addRecursiveLayer(VirtualImage vi,
                                  float quality,
                                  int layer,
                                  int width,
                                  int height,
                                  int tileWidth,
                                  int tileHeight,
                                  MScopeJar mscopeJar,
                                  File tempDir)
         throws Exception {
      addLayer(vi, quality, layer, width, height, tileWidth, tileHeight, mscopeJar, tempDir);
      // Example: a 4000x3000 slide yields layer 0 at 4000x3000, layer 1 at 2000x1500, layer 2 at
      // 1000x750 and layer 3 at 500x375, then stops because 500 <= 800 and 375 <= 600; integer
      // division truncates odd sizes, e.g. 1001 becomes 500.
      if (width > WIDTH_THRESHOLD || height > HEIGHT_THRESHOLD) {
         addRecursiveLayer(vi, quality, ++layer,
            width / 2,
            height / 2,
            tileWidth, tileHeight,
            mscopeJar, tempDir);
      }
   }

   private void addLayer(VirtualImage vi,
                         float quality,
                         int layer,
                         int width,
                         int height,
                         int tileWidth,
                         int tileHeight,
                         MScopeJar mscopeJar,
                         File tempDir)
         throws Exception {
      LOGGER.info(
         "Creating Layer: [Res=" + width + "x" + height + "] " +
            "[TileRes=" + tileWidth + "x" + tileHeight + "]");
      File file = ((FileSlide) vi).getSlideFile();
      File layerFile;
      PixelDimension slideSize = vi.getPhysicalSlide().getSlideSize();
      // Only layer 0 matches the physical size, so it tiles the source file directly; every other
      // layer is first scaled into a temporary JPEG.
      if (slideSize.getWidth() == width && slideSize.getHeight() == height) {
         // layer is at physical resolution, use the source file directly
         layerFile = file;
      } else {
         // NB: layerFile is a temporary file, must be deleted eventually
         layerFile = resize(file, width, height, tempDir);
      }
      // The quality is registered with the jar before the layer and tiles that refer to it.
      mscopeJar.addQuality(quality);
      mscopeJar.addLayer(quality, width, height, tileWidth, tileHeight);
      File tileDir = crop(layerFile, tileWidth, tileHeight, tempDir);
      // Matches the names crop produces, tile_<column>_<row>.jpg, e.g. the tile at offset 512,256
      // with 256-pixel tiles is tile_2_1.jpg and is stored as column 2, row 1.
      String pattern = "tile_(\\d+)_(\\d+)\\.jpg";
      Pattern rePattern = Pattern.compile(pattern);
      for (File tile : FileUtil.getChildrenFiles(tileDir, pattern)) {
         Matcher m = rePattern.matcher(tile.getName());
         // The same pattern already filters the listing; matches() is still required before the
         // groups can be read.
         if (m.matches()) {
            byte[] bytes = FileUtil.getBytesFromFile(tile);
            mscopeJar.addTile(quality, layer,
               Integer.valueOf(m.group(1)),
               Integer.valueOf(m.group(2)),
               bytes);
         }
      }
      // clean up
      if (layerFile != file) {
         // Only the scaled temporary file reaches here; the comparison is by reference, so the
         // source slide itself is never deleted.
         layerFile.delete();
      }
      FileUtil.deleteDirectory(tileDir);
   }

   private File resize(File sourceFile, int width, int height, File tempDir)
         throws InterruptedException, IOException, MScopeException {
      // The scaled copy is named after the source and target size, e.g. "slide.tif-2000x1500.jpg",
      // inside the run's temp directory.
      File out = new File(tempDir, String.format("%s-%dx%d.jpg",
         sourceFile.getName(), width, height));
      // For a plain WxH geometry, ImageMagick's -scale keeps the aspect ratio, so the output fits
      // within width by height; the first element of the returned pair is treated as the exit code
      // and any nonzero value aborts the run.
      int retVal = ImageMagick.convert(
         sourceFile.getAbsolutePath(),
         "-scale", "" + width + "x" + height,
         out.getAbsolutePath())._1;
      if (retVal != 0) {
         throw new MScopeException("ImageMagick convert failed to produce scaled version");
      }
      return out;
   }

   private File crop(File layerFile, int tileWidth, int tileHeight, File tempDir)
         throws IOException, InterruptedException, MScopeException {
      File dir = new File(tempDir, layerFile.getName() + ".tiles");
      // mkdir fails if the directory already exists or its parent is missing, which aborts the
      // layer with an exception.
      if (!dir.mkdir()) {
         throw new MScopeException("Could not create temporary directory " + dir.getName());
      }
      // -crop splits the layer into tiles whose right and bottom edges may be smaller than the
      // tile size; -set filename:tile names each tile by its page offset divided by the tile size,
      // +repage clears the offsets, and +adjoin writes each tile to its own file.
      int retVal = ImageMagick.convert(layerFile.getAbsolutePath(),
         "-crop", "" + tileWidth + "x" + tileHeight,
         "-set", "filename:tile", "%[fx:page.x/" + tileWidth + "]_%[fx:page.y/" + tileHeight + "]",
         "+repage",
         "+adjoin", dir.getAbsolutePath() + "/tile_%[filename:tile].jpg")._1;
      if (retVal != OK_EXIT_VALUE) {
         throw new MScopeException("ImageMagick convert failed to produce tiles");
      }
      return dir;
   }

   private static File createTempDir(Parameters parameters) throws MScopeException {
      File tempDirBase = new File(parameters.getParameterValue(TEMP_DIR_KEY, getDefaultTempDir()));
      StringBuilder fullTempDir = new StringBuilder(tempDirBase.getAbsolutePath());
      // A separator is appended only when the configured base does not already end with one, so
      // "/tmp/x" and "/tmp/x/" give the same result.
      if (!fullTempDir.toString().endsWith("" + File.separatorChar)) {
         fullTempDir.append(File.separatorChar);
      }
      // The subdirectory is named by the current time in milliseconds; mkdirs returns false for an
      // existing directory, so a second run starting in the same millisecond fails here with an
      // exception.
      fullTempDir.append(System.currentTimeMillis());
      File tempDir = new File(fullTempDir.toString());
      if (!tempDir.mkdirs()) {
         throw new MScopeException("Could not create temporary directory " + tempDir.getAbsolutePath());
      }
      return tempDir;
   }

   private static String getDefaultTempDir() {
      // Any os.name containing "win" in any letter case selects the Windows default; every other
      // system uses the /tmp path.
      if (System.getProperty("os.name").toLowerCase().contains("win")) {
         return DEFAULT_TEMP_DIR_WIN;
      } else {
         return DEFAULT_TEMP_DIR_NIX;
      }
   }
}
