package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirFactory;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirWriter;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Plugin for generating light version of slide image if originating slide is in Zeiss format.
 * We check the format of the slide and if it is different than
 * Zeiss then plugin terminated safely.
 */
class GenerateZeissSDKLightVersionIngesterPlugin implements InnerMediaPlugin {
	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(GenerateZeissSDKLightVersionIngesterPlugin.class);
	/** Parameter that stores name of the Zeiss SDK executable. */
	private static final String ZEISS_EXE_KEY = "ZeissSDKExecutable";
	/** Default name of the SDK executable file. */
	private static final String DEFAULT_ZEISS_EXE = "MrxSlideExport.exe";
	/** Parameter name that stores directory where temp files are stored. */
	private static final String TEMP_DIR_KEY = "TempDir";
	/** Default value of the temporary directory. */
	private static final String DEFAULT_TEMP_DIR = "/tmp/zeiss";
	/** Minimum sum of layer width and height for a layer to be written */
	private static final int PIXEL_THRESHOLD = 2000;
	/** Format of the Zeiss file from SDK (XXXXYYYY.jpg) */
	private static final String ZEISS_FILENAME_FORMAT = "%1$04d%2$04d.jpg"; 
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(AbstractPlugin abstractPlugin, Map<String, Object> context, IngesterFile file, VirtualImage vi, float quality)
			throws Exception {
		String zeissSDK = abstractPlugin.getParameters()
			.getParameterValue(ZEISS_EXE_KEY, DEFAULT_ZEISS_EXE);
		File tempDir = new File(abstractPlugin.getParameters()
				.getParameterValue(TEMP_DIR_KEY, DEFAULT_TEMP_DIR));
		
		// Only slides whose virtual image reports the "ZEISS" format are processed; any other
		// format returns false so that the caller can try another plugin.
		if (!isSupported(file, vi)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Cannot run light version plugin for non-Zeiss slide [" 
						+ file.getFilename() + "]");
			}
			return false;
		}
		//check if Zeiss SDK present on this computer
		File zeissSdkFile = new File(zeissSDK);
		// A missing SDK executable is logged and reported as "not used" instead of failing the
		// ingest.
		if (!zeissSdkFile.exists()) {
			LOGGER.error("Zeiss SDK not found: " + zeissSdkFile);
			return false;
		}
		
		try {
			//append thread id to temp directory to make it safe for multi-thread processing
			StringBuilder fullTempDir = new StringBuilder(tempDir.getAbsolutePath());
			if (!tempDir.getAbsolutePath().endsWith("" + File.separatorChar)) {
				fullTempDir.append(File.separatorChar);
			}
			fullTempDir.append("thread-").append(Thread.currentThread().getId());
			tempDir = new File(fullTempDir.toString());
			tempDir.mkdirs();

			// The cast requires a Zeiss image to be a FileSlide. Any other type fails here, and
			// the exception is logged and rethrown.
			FileSlide fs = (FileSlide)vi;
			//generate light version
			File parentDir = fs.getSlideFile();
			generateLightVersion(zeissSDK, parentDir, quality, tempDir); 
		} catch (Exception e) {
			LOGGER.error("Light version plugin failed", e);
			throw e;
		} finally {
			// This runs on success and on failure. Only files directly inside the directory are
			// removed, and File.delete() succeeds on a directory only once it is empty.
			cleanUpFiles(tempDir, false);
			tempDir.delete(); 
		}		
		return true;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSupported(IngesterFile file, VirtualImage vi) throws MScopeException {
		return vi.isFormat("ZEISS");
	}

	/**
	 * This method generates light version of ZEISS slide's image.
	 * @param zeissSDK Walue that specifies the SDK executable file
	 * @param parentDir original location of the slides (parent directory of .ini and other files)
	 * @param quality quality of the light version image
	 * @param tempDir directory where temporary files are stored
	 * @throws IOException in case of I/O error
	 */
	private void generateLightVersion(String zeissSDK, File parentDir, float quality, File tempDir) throws IOException {
		// Six layers are generated (0 to 5) unless the size threshold stops the loop earlier.
		// Layers 0 to 4 use 512x512 tiles and layer 5 uses 256x256 tiles.
		int layer = 0;
		//1) Scan file to get tile size
		PixelDimension dimension = getSlideInfo(zeissSDK, parentDir, tempDir);
		//2) Iterate through all levels
		PixelDimension tileSize = new PixelDimension(512, 512);
		//create new writer for mscopedir
		MScopeDirWriter writer = MScopeDirFactory.getMScopeDirWriter(parentDir, quality);
		try {
		int x1Offset = 0;
		int y1Offset = 0;
		int x2Offset = 0;
		int y2Offset = 0;		
		while (layer < 6) {
			if (layer == 5) {
				//last layer uses tiles of half the size
				tileSize = tileSize.scaleToHalfNTimes(1);
			}
			// Integer division drops a partial last tile from the count. For example, a width of
			// 40000 gives 40000 / 512 = 78.
			int maxX = dimension.getWidth() / tileSize.getWidth();
			int maxY = dimension.getHeight() / tileSize.getHeight();
			//3) Generate tiles for layer
			int exitCode = generateZeissTiles(zeissSDK, parentDir, tempDir, tileSize, quality, layer, 0, 0, maxX, maxY);
			if (exitCode != 0) {
				throw new IOException("Zeiss SDK failed on layer " + layer + " with exit code " + exitCode);
			}
			// Empty borders are measured only on layer 0. Later layers reuse the margins, halved
			// once per layer.
			if (layer == 0) {
				//on first layers we have to find out "empty" column and row limits 
				//(the ones with all tiles missing)
				x1Offset = calculateXOffset(tempDir, maxX, maxY);
				//round down to a multiple of 16
				x1Offset -= x1Offset % 16;
				// The arguments are passed as (rows, columns), matching the parameter order of
				// calculateYOffset.
				y1Offset = calculateYOffset(tempDir, maxY, maxX);
				//round down to a multiple of 16
				y1Offset -= y1Offset % 16;
				x2Offset = calculateXLimit(tempDir, maxX, maxY);
				//round down to a multiple of 16
				x2Offset -= x2Offset % 16;
				y2Offset = calculateYLimit(tempDir, maxY, maxX);
				//round down to a multiple of 16
				y2Offset -= y2Offset % 16;
			}
			
			//4) Put each tile to storage
			PixelDimension layerSize = new PixelDimension(dimension.getWidth() - tileSize.getWidth() 
					* (x1Offset + x2Offset), dimension.getHeight() 
					- tileSize.getHeight() * (y1Offset + y2Offset));
			//stop once the layer becomes too small
			if (layerSize.getWidth() + layerSize.getHeight() < PIXEL_THRESHOLD) {
				//do not process next layer
				break;
			}
			LOGGER.info("Layer size: " + layerSize);
			TileSourceId layerId = TileSourceId.createForLayer(layer);
			writer.setLayerSize(layerId, layerSize, tileSize);
			
			// Both bounds are inclusive. Tiles are written with coordinates shifted by the start
			// margins, so the first kept column and row become 0.
			for (int i = x1Offset; i <= (maxX - x2Offset); i++) {
				for (int j = y1Offset; j <= (maxY - y2Offset); j++) {
					String filename = String.format(ZEISS_FILENAME_FORMAT, i, j);
					File tileFile = new File(tempDir.getAbsolutePath() + File.separatorChar + filename); 
					byte[] tileData;
					// Each tile file is deleted as soon as it has been read. This leaves only
					// unconsumed tiles for the cleanup after each layer.
					if (tileFile.exists()) {
						tileData = new byte[(int)tileFile.length()];
						RandomAccessFile raf = null;
						try {
							raf = new RandomAccessFile(tileFile, "r");
							raf.readFully(tileData);
						} finally {
							IOUtil.quietlyClose(raf);
							tileFile.delete();
						}
					} else {
						// A missing tile is still added, as an empty array, so every grid position
						// inside the trimmed area gets an entry.
						tileData = new byte[0]; 
					}
					/* basic grid: 
						_________________________________
						|   |(0,0) |(0,1) |(0,1) |     |
						|___|______|______|______|_____|
						|   |(1,0) |(1,1) |(1,2) |     |
						|___|______|______|______|_____|
						|   |(2,0) |(2,1) |(2,2) |     |
						|___|______|______|______|_____|
						|   |      |      |      |     |
						|___|______|______|______|_____|
						
						assuming y1Offset = 1 and y2Offset = 3 -> the tiles have to be saved as (0,j) (1,j) and (2,j)
					*/  
					writer.addTile(layerId, i - x1Offset, j - y1Offset, tileData);
				}
			}
			//5) Proceed to next layer (scale down the tile and the image)
			dimension = dimension.scaleToHalfNTimes(1);
			// Before layer 5, both the image and the tile size halve, so the tile counts stay the
			// same and the margins must stay unchanged.
			if (layer != 4) {
				x1Offset /= 2;
				y1Offset /= 2;
				x2Offset /= 2;
				y2Offset /= 2;
			}
			layer++;
			//remove unused files if something left
			cleanUpFiles(tempDir, true);
		}
		} finally {
			//close the writer
			writer.close();
		}
	}

	/**
	 * This method calculates the X coordinate limit that points to the first column that is not empty (all tiles missing)
	 * @param tempDir directory that stores all the tiles
	 * @param maxI maximum amount of columns to search in
	 * @param maxJ maximum amount of rows to search in 
	 * @return X coordinate limit
	 */
	private int calculateXOffset(File tempDir, int maxI, int maxJ) {
		// The columns are scanned from the left until a column with at least one tile file is
		// seen. If no tile exists at all, the method returns maxI.
		int i;
		for (i = 0; i < maxI; i++) {
			for (int j = 0; j < maxJ; j++) {
				String filename = String.format(ZEISS_FILENAME_FORMAT, i, j);
				File tileFile = new File(tempDir.getAbsolutePath() + File.separatorChar + filename);
				if (tileFile.exists()) {
					return i;
				}
			}
		}
		return i;
	}

	/**
	 * This method calculates the X coordinate limit that points to the last column that is not empty (all tiles missing)
	 * @param tempDir directory that stores all the tiles
	 * @param maxI maximum amount of columns to search in
	 * @param maxJ maximum amount of rows to search in
	 * @return X coordinate limit
	 */
	private int calculateXLimit(File tempDir, int maxI, int maxJ) {
		// The columns are scanned from maxI downwards. If no tile exists at all, the loop ends
		// with i = 0 and the method returns maxI.
		int i;
		for (i = maxI; i > 0; i--) {
			for (int j = 0; j < maxJ; j++) {
				String filename = String.format(ZEISS_FILENAME_FORMAT, i, j);
				File tileFile = new File(tempDir.getAbsolutePath() + File.separatorChar + filename);
				if (tileFile.exists()) {
					return maxI - i;
				}
			}
		}
		return maxI - i;
	}

	/**
	 * This method calculates the Y coordinate limit that points to the first row that is not empty (all tiles missing)
	 * @param tempDir directory that stores all the tiles
	 * @param maxI maximum amount of rows to search in
	 * @param maxJ maximum amount of columns to search in 
	 * @return Y coordinate limit
	 */
	private int calculateYOffset(File tempDir, int maxI, int maxJ) {
		// The same scan as calculateXOffset, with the format arguments swapped so that i walks
		// rows.
		int i;
		for (i = 0; i < maxI; i++) {
			for (int j = 0; j < maxJ; j++) {
				String filename = String.format(ZEISS_FILENAME_FORMAT, j, i);
				File tileFile = new File(tempDir.getAbsolutePath() + File.separatorChar + filename);
				if (tileFile.exists()) {
					return i;
				}
			}
		}
		return i;
	}

	/**
	 * This method calculates the Y coordinate limit that points to the last row that is not empty (all tiles missing)
	 * @param tempDir directory that stores all the tiles
	 * @param maxI maximum amount of rows to search in
	 * @param maxJ maximum amount of columns to search in
	 * @return Y coordinate limit
	 */
	private int calculateYLimit(File tempDir, int maxI, int maxJ) {
		// The same scan as calculateXLimit, with i walking rows from maxI downwards.
		int i;
		for (i = maxI; i > 0; i--) {
			for (int j = 0; j < maxJ; j++) {
				String filename = String.format(ZEISS_FILENAME_FORMAT, j, i);
				File tileFile = new File(tempDir.getAbsolutePath() + File.separatorChar + filename);
				if (tileFile.exists()) {
					return maxI - i;
				}
			}
		}
		return maxI - i;
	}

	/**
	 * This method determines the original slide size.
	 * @param zeissSDK path to the executable of the Zeiss SDK
	 * @param parentDir file directory where slide is located
	 * @param tempDir temporary directory to use by this plugin
	 * @throws IOException in case of I/O error
	 */
	private PixelDimension getSlideInfo(String zeissSDK, File parentDir, File tempDir) 
			throws IOException {
		// "-i" asks the SDK for slide information only; no tiles are requested here.
		StringBuilder command = new StringBuilder(zeissSDK);
		command.append(" -s \"").append(parentDir.getAbsolutePath())
			.append("\" -i -o \"").append(tempDir.getAbsolutePath())
			.append('"');
		LOGGER.info("Command: " + command);
        Process p = Runtime.getRuntime().exec(command.toString());
        try {
        InputStream is = p.getInputStream();
        byte buffer[] = new byte[1024];
        // Only the first read of at most 1024 bytes is parsed, so both size lines must appear in
        // that first chunk. Otherwise extractInt yields -1.
        int readBytes = is.read(buffer);
        // Output is read from the error stream only when standard output ends before any data has
        // arrived.
        if (readBytes < 0) {
        	//try to read error stream
        	is = p.getErrorStream();
        	readBytes = Math.max(is.read(buffer), 0);
            String info = new String(buffer, 0, readBytes);
            LOGGER.error("Error from 3DHistech SDK: " +  info);
            throw new IOException(info);
        }
        //the first chunk of output contains the slide info
        String info = new String(buffer, 0, readBytes);
        PixelDimension dimension = new PixelDimension(extractInt(info, "Slide width in pixels: "),
        		extractInt(info, "Slide height in pixels: "));
        LOGGER.info("Original slide size: " + dimension);
        // The rest of the output is drained so the process is not left blocked on a full output
        // pipe.
        while (readBytes != -1) {
        	readBytes = is.read(buffer);
        }
        return dimension;
        } finally {
        	IOUtil.releaseProcess(p);
        }
	}
    
    /**
     * This method extracts integer from specified string (that goes after specified token string).
     * @param source source string to parse
     * @param tokenString token string to look for  
     * @return parsed integer or <code>-1</code> if parsing was not successful
     */
    private int extractInt(String source, String tokenString) {
    	// The value is the text between the token and the next carriage return. For example,
    	// "Slide width in pixels: 40960\r\n" gives 40960. A missing token or an unparseable number
    	// gives -1.
    	int index = source.indexOf(tokenString);
    	if (index < 0) {
    		return -1;
    	}
    	source = source.substring(index + tokenString.length());
    	index = source.indexOf('\r');
    	if (index < 0) {
    		return -1;
    	}
    	String result = source.substring(0, index);
    	return NumberUtil.toInteger(result, -1);
    }
	
    /**
	 * This method invokes 3DHistech SDK executable to generate tiles.
	 * @param zeissSDK path to the executable of the Zeiss SDK
	 * @param parentDir file directory where slide is located
	 * @param tempDir temporary directory to use by this plugin
	 * @param tileSize size of the tile to generate
	 * @param quality quality of the tile
	 * @param layer layer to generate tiles on
	 * @param x1 top left X
	 * @param y1 top left Y
	 * @param x2 bottom right X
	 * @param y2 bottom right Y
	 * @return exit value of the SDK process
	 * @throws IOException in case of I/O error
	 */
	private int generateZeissTiles(String zeissSDK, File parentDir, File tempDir, 
			PixelDimension tileSize, float quality, int layer, int x1, int y1, int x2, int y2) 
	throws IOException {
		StringBuilder command = new StringBuilder(zeissSDK);
		command.append(" -s \"").append(parentDir.getAbsolutePath()).append("\" -e -o \"");        
        command.append(tempDir.getAbsolutePath()).append("\" -n");
        command.append(" -t ").append(tileSize.getWidth()).append(' ').append(tileSize.getHeight());
        command.append(" -z ").append(layer); 
        // Quality is converted to a whole percentage, so 0.85 becomes 85.
        command.append(" -f jpg ").append((int)(quality * 100));
        command.append(" -a ").append(x1).append(' ').append(y1).append(' ').append(x2).append(' ').append(y2);
        LOGGER.info("Command: " + command);
        // Both output streams are consumed to their end before the exit value is read.
        return IOUtil.discardOutputAndWaitFor(Runtime.getRuntime().exec(command.toString()));
	}
	
	/**
	 * This method is responsible for cleaning up files used by this plugin.
	 * @param tempDir temporary directory
	 * @param warnIfFilesLeft specifies if warn message has to be issued for remaining files 
	 */
	private static void cleanUpFiles(File tempDir, boolean warnIfFilesLeft) {
		File[] leftOverFiles = tempDir.listFiles();
		if (leftOverFiles == null) {
			//safety in case the directory cannot be listed
			leftOverFiles = new File[0];
		}
		// A single leftover file is deleted without a warning. Only two or more leftover files are
		// logged.
		if (warnIfFilesLeft && leftOverFiles.length > 1) {
			LOGGER.warn("Cleaning up " + leftOverFiles.length + " files: " + Arrays.asList(leftOverFiles));
		}
		for (File leftOverFile : leftOverFiles) {
			boolean deleted = leftOverFile.delete();
			if (!deleted) {
				LOGGER.error("Could not delete file: " + leftOverFile.getAbsolutePath());
			}
		}
	}
}
