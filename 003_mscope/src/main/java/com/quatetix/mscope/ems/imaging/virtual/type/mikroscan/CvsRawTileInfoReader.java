/*
 * Finds a tile-position text file in a subdirectory next to the SWS file and turns its rows into
 * RawTileInfo records, each with stage positions, sizes, microns per pixel and the path of the
 * tile image. Both canHandle and getRawTileInfos go through getCsvFileIfAny, so the header is
 * checked again each time tiles are read. The image extension is found once, from the first tile
 * that has a file, and reused for all later rows.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import com.quatetix.mscope.common.util.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

class CvsRawTileInfoReader implements RawTileInfoReader {

	private static final Logger LOGGER = Logger.getLogger(CvsRawTileInfoReader.class);

	/**
	 * Extensions are tried in this order, and the upper-case forms are listed separately so that
	 * case-sensitive file systems still match.
	 */
	private static Iterable<String> TILE_FILE_EXTENSIONS = Arrays.asList("bmp", "jpg", "jpeg", "BMP", "JPG", "JPEG");

	public static final String TILE_CSV_FILENAME = "XYZPositions.txt";

	/**
	 * Both the header and every data row must split into exactly this many comma-separated fields,
	 * or the file is rejected.
	 */
	private static final int TILE_CSV_FIELDS = 12;

	@Override
	public boolean canHandle(File swsFile) {
		return getCsvFileIfAny(swsFile) != null;
	}

	@Override
	public Iterable<RawTileInfo> getRawTileInfos(File swsFile) throws IOException {
		List<RawTileInfo> rawTileInfos = new LinkedList<RawTileInfo>();
		File csvFile = getCsvFileIfAny(swsFile);
		if (csvFile == null) {
			// This covers a missing file and also a header with the wrong field count, because
			// getCsvFileIfAny returns null in both cases.
			throw new IllegalArgumentException("Cannot find tile information file " + TILE_CSV_FILENAME + " in "
					+ swsFile.getParentFile().getAbsolutePath());
		}
		File tileDir = csvFile.getParentFile();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile)));
		try {
		// The header was already validated in getCsvFileIfAny, so it is skipped here.
		reader.readLine(); // Skip first line
		String line, ext = null;
		while ((line = reader.readLine()) != null) {
			String[] parts = line.split(",");
			// A blank line gives one field, and String.split drops trailing empty fields, so a row
			// that ends in empty columns also fails this check.
			if (parts.length != TILE_CSV_FIELDS) {
				throw new IOException("Unknown version of Mikroscan " + TILE_CSV_FILENAME + " file for "
						+ swsFile.getAbsolutePath());
			}

			// A malformed number throws NumberFormatException, which is unchecked and not wrapped
			// in IOException.
			int number = Integer.valueOf(parts[0].trim());
			double mWidth = Double.valueOf(parts[8].trim());
			double mHeight = Double.valueOf(parts[9].trim());
			int pWidth = Integer.valueOf(parts[10].trim());
			int pHeight = Integer.valueOf(parts[11].trim());

			// The probe uses the number zero-padded to six digits, for example number 7 gives
			// "Tile000007.jpg". Once ext is set it is never probed again, so a later tile saved
			// with a different extension gets an empty path.
			if (ext == null) {
				for (String e : TILE_FILE_EXTENSIONS) {
					if (new File(tileDir, String.format("Tile%06d.%s", number, e)).exists()) {
						ext = e;
						break;
					}
				}
			}

			// An empty path marks a tile without an image, and the layer serves such tiles as
			// empty byte arrays.
			String tilePath = "";
			// Note: One might consider throwing an exception if one of these
			// tiles can't be found
			if (ext != null) {
				File tileFile = new File(tileDir, String.format("Tile%06d.%s", number, ext));
				if (tileFile.exists()) {
					tilePath = tileFile.getAbsolutePath();
				}
			}

			// Column 5 is passed before column 4. Microns per pixel is micron size over pixel
			// size, for example 500 / 2000 = 0.25. Because the division is in double, a zero pixel
			// size gives Infinity or NaN rather than an exception.
			rawTileInfos.add(new RawTileInfo(number, Integer.valueOf(parts[5].trim()),
					Integer.valueOf(parts[4].trim()), Double.valueOf(parts[1].trim()),
					Double.valueOf(parts[2].trim()), Double.valueOf(parts[3].trim()), pWidth, pHeight, mWidth, mHeight,
					mWidth / pWidth, mHeight / pHeight, tilePath));
		}
		} finally {
			// Closing in finally releases the file even when a row fails to parse.
			reader.close();
		}
		return rawTileInfos;
	}

	/**
	 * Only direct subdirectories of the SWS file's parent are searched, in listFiles order. The
	 * first subdirectory that holds the file decides the result: if its header is wrong, null is
	 * returned without looking at other subdirectories.
	 */
	private static File getCsvFileIfAny(File swsFile) {
		for (File f : swsFile.getParentFile().listFiles()) {
			if (f.isDirectory()) {
				File csvFile = new File(f, TILE_CSV_FILENAME);
				if (csvFile.exists()) {
					Reader br = null;
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile)));
						br = reader;
						String line = reader.readLine(); // Header line decides the file version
						// An empty file has a null first line, which is treated as zero fields and
						// so rejected.
						String[] parts = line == null ? new String[0] : line.split(",");
						if (parts.length == TILE_CSV_FIELDS) {
							return csvFile;
						}
						LOGGER.info("Unknown version of Mikroscan " + TILE_CSV_FILENAME + " file for "
								+ swsFile.getAbsolutePath());
						return null;
					} catch (IOException e) {
						LOGGER.info("Could not open Mikroscan image " + swsFile.getAbsolutePath() + ": "
								+ e.getMessage());
						return null;
					} finally {
						// br stays null if opening the stream threw, so the close has to accept
						// null.
						IOUtil.quietlyClose(br);
					}
				}
			}
		}
		return null;
	}
}
