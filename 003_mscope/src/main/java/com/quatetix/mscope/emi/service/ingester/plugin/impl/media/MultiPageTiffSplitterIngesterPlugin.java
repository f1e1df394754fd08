package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.framework.plugin.impl.UningestableFileException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.FatalPluginException;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.quatetix.mscope.imaging.util.ImageMagick;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A plugin that handles the case where a tiff file has multiple pages (directories).
 * 
 * If the page dimensions differ by more than a threshold factor, the pages are assumed
 * to be layers and the file is left alone.
 * 
 * Otherwise the pages are treated as a Z-stack: each page is extracted into a separate
 * tif file, the original file is moved to the storage directory and rejected for ingestion.
 */
public class MultiPageTiffSplitterIngesterPlugin extends AbstractPlugin {	
	
	/** 
	 * Maximum factor by which page dimensions may differ for the pages to be treated as Z-levels
	 * instead of layers.
	 */
	private static final double IMAGE_FACTOR_THRESHOLD = 1.5d;

	/** Parameter holding the directory the multi-page TIFF is moved to after splitting. */
	private static final String TIFF_SPLITTER_STORAGE_DIR_PARAM = "TiffSplitterStorageDir";
	
	/** Exception message for uningestable multi-page tif files. */
	private static final String UNINGESTABLE_FILE_EXCEPTION_MESSAGE = "Multi-page TIFF file cannot be ingested as a whole.";
	
	/** Exception message for failed page extraction. */
	private static final String PAGE_EXTRACTION_FAILURE_EXCEPTION_MESSAGE = "ImageMagick failed to extract TIFF-pages.";
	
	/** Exception message for failure to move the multi-page tif file to storage. */
	private static final String MOVE_TIFF_FAILURE_EXCEPTION_MESSAGE = "Multi-page TIFF image could not be moved to archive destination.";
	
	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(MultiPageTiffSplitterIngesterPlugin.class);
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void execute(Map<String, Object> context) throws Exception {
		IngesterFile iFile = IngesterPluginUtil.getIngesterFile(context);
		File file = iFile.getFile();
		if (!IngesterPluginUtil.isSupportedFormat(iFile, super.parameters)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Not splitting file " + file.getName() + ", not supported.");
			}
			return;
		}
		
		// Files from the Hamamatsu manufacturer are never split, whatever their page layout.
		if (VirtualImageUtils.ImageType.HAMAMATSU.getManufacturer().equals(iFile.getManufacturer())) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Not splitting file " + file.getName() + ", not supported.");
			}
			return;
		}
		
		//read in the directories
		Iterable<TIFFDirectory2GB> tiffDirs = TIFFVirtualImage.readTiffDirectories(file);
		// Every page is compared against the first page, not against the page before it.
		int refHeight = -1;
		int refWidth  = -1;
		int dirCount  = 0;
		for (TIFFDirectory2GB dir : tiffDirs) {
			//now compare the factor of the pages (257 = image length tag, 256 = image width tag)
			Integer height = TIFFUtil.getInt(dir, TIFFTagConstants.ImageLengthTag);
			Integer width = TIFFUtil.getInt(dir, TIFFTagConstants.ImageWidthTag);
			//safety fallback (not sure if width/height are ever null)
			if (height == null || height <= 0 || width == null || width <= 0) {
				LOGGER.info("Image " + file.getName() + " has null-width/null-height: " + width + "x" + height);
				return;
			}
			if (refHeight < 0) {
				//first page, just assign it
				refHeight = height;
				refWidth = width;
			} else {
				//second page and onwards. Compare the factors
				double heightFactor = (double)(Math.max(refHeight, height)) / Math.min(refHeight, height);
				double widthFactor = (double)(Math.max(refWidth, width)) / Math.min(refWidth, width);				
				if (heightFactor > IMAGE_FACTOR_THRESHOLD || widthFactor > IMAGE_FACTOR_THRESHOLD) {
					//not equal, we assume we have multiple layers. Return
					return;
				}
			}			
			dirCount++;
		}
		// A single-page file passes through untouched.
		if (dirCount > 1) {
			//multiple pages: extract them each.
			//first, check if we have already split the file previously
			if (isTiffAlreadySplit(file)) {
				if (LOGGER.isInfoEnabled()) {LOGGER.info("File " + file.getName() + " has already been split.");}
			} else {
				if (LOGGER.isInfoEnabled()) {LOGGER.info("Splitting file " + file.getName() + " into " + dirCount + " separate files.");}
				try {
					extractPages(file, dirCount);
				} catch (Exception e) {
					LOGGER.info("Could not split file " + file.getName() + ", " + e);
					throw new FatalPluginException(PAGE_EXTRACTION_FAILURE_EXCEPTION_MESSAGE);
				}
			}
			// The original is moved and then rejected even when the pages already existed. This
			// path always ends in an exception.
			try {
				moveTiffToStorage(file.getAbsolutePath());
			} catch (Exception e) {
				throw new FatalPluginException(MOVE_TIFF_FAILURE_EXCEPTION_MESSAGE);
			}
			throw new UningestableFileException(UNINGESTABLE_FILE_EXCEPTION_MESSAGE); 
		} else {
			if (LOGGER.isDebugEnabled()) {LOGGER.debug("Not splitting file " + file.getName() + ", as it does not have multiple directories.");}
		}
	}
	
	/** 
	 * method that checks for existence of the actual split images.
	 */
	private boolean isTiffAlreadySplit(File file) {		
		String path = file.getAbsolutePath();		
		return (new File(path + "_page0.tif").exists() 
				|| new File(path + "_page1.tif").exists());
	}
	
	/**
	 * Extracts each page of the tiff into a separate file using ImageMagick.
	 */
	private void extractPages(File file, int dirCount) throws IOException, MScopeException, InterruptedException {
		String path = file.getAbsolutePath();
		String[] cmd;
		int result;
		int pageIndex;
		// The ImageMagick input index "[d]" is 0-based, while the output suffix is 1-based. Page d
		// = 0 is written as "_page1.tif".
		for (int d = 0; d < dirCount; d++) {
			if (LOGGER.isDebugEnabled()) {LOGGER.debug("Extracting page #" + (d+1) + "from " + file.getName());}
			cmd = new String[] {
					path + "[" + d + "]",
					path + "_page" + (d + 1) + ".tif"
			};
			result = ImageMagick.convert(cmd)._1;
			if (result != 0) {
				//error, delete all extracted files so far:
				for (pageIndex = 0; pageIndex < d; pageIndex++) {
					File page = new File(path + "_page" + (pageIndex + 1) + ".tif");
					page.delete();
				}
				throw new IOException(PAGE_EXTRACTION_FAILURE_EXCEPTION_MESSAGE);
			}		
		}
	}
	/**
	 * Move the original tif to the specified storage directory.
	 * The file is removed from the Virtual Image Pool first.
	 * 
	 * @param fileAbsolutePath the Path to the Absolute path as String
	 * @throws IOException in case of I/O error
	 */
	private void moveTiffToStorage(String fileAbsolutePath) throws IOException {
		// The file is removed from the virtual image pool before it is moved.
		VirtualImagePool.getInstance().removeIfPossible(new File(fileAbsolutePath));
		String storageDir = this.parameters.getParameterValue(TIFF_SPLITTER_STORAGE_DIR_PARAM, "");
		String name = new File(fileAbsolutePath).getName();
		String targetPath = storageDir + File.separator + name;		
		File storageDirFile = new File(storageDir);
		// An existing but unwritable directory only logs a warning and returns without moving the
		// file. A missing directory is created.
		if (!storageDirFile.exists() || !storageDirFile.canWrite()) {
			if (storageDirFile.exists() && !storageDirFile.canWrite()) {
				LOGGER.warn(String.format("Write-Error: Cannot move multipage tiff: %s to Storage Directory: %s. Do we have write permissions?", fileAbsolutePath, storageDir));
				return;
			} else {
				FileUtil.createSubDirectories(storageDir);				
			}
		}
		File targetFile = new File(targetPath);
		// Any file with the same name already in storage is deleted, so the move replaces it.
		if (targetFile.exists()) {
			targetFile.delete();
		}
		FileUtil.move(new File(fileAbsolutePath), new File(targetPath));
		//little bit of cleanup and remove pre-created "ignore" file:
		File ignoreFile = new File(fileAbsolutePath + ".ignore");
		ignoreFile.delete();
	}
}
