package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataFileHandler;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Custom matching algorithm for DICOM files. The goal is to recognize
 * "single-file" DICOM files as well a directory-based master-index based
 * virtual image.
 *
 */
public class DicomFileMatchingAlgorithm implements MatchingAlgorithm
{
	private static final Logger LOGGER = Logger.getLogger(DicomFileMatchingAlgorithm.class);

	public static final MatchingAlgorithm MATCHING_ALGORITHM = new DicomFileMatchingAlgorithm();
	
	@Override
	public MatchingResult isMatching(final File file, final Pattern pattern, final String format) {
		boolean isPartOfVirtualImage = false;
		boolean isIngestable = false;
		File fileToIngest = null;

		// The first child matching either pattern ends the scan, so the listing order decides
		// which file is used. A later master index is not seen once a DICOM file has decided.
		if (file.isDirectory()) {
			// For directories, a master index file makes the directory ingestable.
			// Otherwise the first readable DICOM file decides: a WSI file gets a
			// generated master index, any other DICOM file makes the directory
			// not ingestable.
			final File[] filesList = FileUtil.listFiles(file);
			for (File chidFile : filesList) {
				if (DicomMetaDataUtil.DCM_MASTER_INDEX_PATTERN.matcher(chidFile.getName()).matches()) {
					isIngestable = true;
					isPartOfVirtualImage = true;
					fileToIngest = chidFile;
					break;
				} else if (DicomMetaDataUtil.DCM_PATTERN.matcher(chidFile.getName()).matches()) {
					try {
						final boolean isWsi = DicomMetaDataUtil.isWsiFile(chidFile);
						//Found a traditional DICOM-WSI file
						if (isWsi) {
							final File indexFile = DicomMetaDataFileHandler.generateMetaDataForAllFilesAtFileLocation(chidFile);
							if (indexFile == null) {
								isPartOfVirtualImage = false;
								isIngestable = false;
								fileToIngest = null;
								break;
							}
							isIngestable = true;
							isPartOfVirtualImage = true;
							fileToIngest = indexFile;
							break;
						} else {
							//Not a WSI (non-microscopy) DICOM file, stop looking
							isPartOfVirtualImage = false;
							isIngestable = false;
							fileToIngest = null;
							break;
						}
					} catch (IOException e) {
						LOGGER.error("File can't be read: " + chidFile.getName(), e);
					}
				}
			}
		} else if (DicomMetaDataUtil.DCM_MASTER_INDEX_PATTERN.matcher(file.getName()).matches()) {
			isIngestable = true;
			isPartOfVirtualImage = true;
			fileToIngest = file;
		} else if (DicomMetaDataUtil.DCM_PATTERN.matcher(file.getName()).matches()) {
			try {
				final boolean isWsi = DicomMetaDataUtil.isWsiFile(file);
				//Found a traditional DICOM-WSI file
				if (isWsi) {
					final File indexFile = DicomMetaDataFileHandler.generateMetaDataForAllFilesAtFileLocation(file);
					if (indexFile == null) {
						isPartOfVirtualImage = false;
						isIngestable = false;
						fileToIngest = null;
					} else {
						isIngestable = true;
						isPartOfVirtualImage = true;
						fileToIngest = indexFile;
					}
				} else {
					//Not a WSI (non-microscopy) DICOM file
					isIngestable = true;
					isPartOfVirtualImage = true;
					fileToIngest = file;
				}
			} catch (IOException e) {
				LOGGER.error("File can't be read: " + file.getName(), e);
				isIngestable = false;
				isPartOfVirtualImage = false;
				fileToIngest = null;
			}
		}
		// A name matching neither pattern gives a result with both flags false and no file to
		// ingest.
		return new MatchingResult(file, isPartOfVirtualImage, isIngestable, fileToIngest, format);
	}

	@Override
	public boolean isMatching(String extension, final Pattern pattern) {
		// A leading dot is added, so "dcm" and ".dcm" both test as ".dcm". find() accepts a match
		// anywhere in the string.
		if (!extension.startsWith(".")) {
			extension = "." + extension;
		}
		return pattern.matcher(extension).find();
	}

}
