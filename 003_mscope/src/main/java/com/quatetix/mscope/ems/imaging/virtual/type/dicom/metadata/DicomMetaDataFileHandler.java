/*
 * Scans a directory of DICOM files and stores each file's parsed layer metadata as a JSON sidecar
 * with the "dcmmetadata" extension. It then combines the layers into one master index JSON file.
 * generateMetaDataForAllFilesAtFileLocation reuses a sidecar when one exists and otherwise parses
 * the DICOM file and writes one, then builds a DicomVirtualImageMetaData from the sorted layers
 * and writes it. readMasterIndex runs that generation before reading the index back.
 * regenerateMetaDataForAllFilesAtFileLocation first deletes index and sidecar files so that every
 * file is parsed again. Writing uses a Jackson ObjectMapper with indented output, and reading uses
 * a plain ObjectMapper.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.Stopwatch;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.SerializationConfig;

public class DicomMetaDataFileHandler {
	private static final Logger LOGGER = Logger.getLogger(DicomMetaDataFileHandler.class);

	/**
	 * The target path comes from the metadata object itself, so a layer and a virtual image each
	 * choose their own file name. An existing file is deleted before the new JSON is written.
	 */
	private static File writeMetaDataFile(DicomMetaData data) throws IOException {
		File file = data.generateMetaDataFilename();
		if(file.exists()){
			file.delete();
		}
		createJsonWriter().writeValue(new FileOutputStream(file), data);
		return file;
	}
	
	/**
	 * A new mapper is built on each call, and the returned writer produces indented,
	 * human-readable JSON.
	 */
	private static ObjectWriter createJsonWriter() {
		ObjectMapper jsonWriter = new ObjectMapper();
		jsonWriter.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		return jsonWriter.defaultPrettyPrintingWriter();
	}

	/**
	 * Precondition: dir holds exactly one .dcmindex file. When there are none or several,
	 * findIndexFileName returns absent and get() is still called on that result.
	 */
	static DicomVirtualImageMetaData readMasterIndexInDir(final File dir) throws IOException {
		MyOptional<String> fileName = findIndexFileName(dir);
		File file = new File(dir, fileName.get());
		return readMetadata(file, DicomVirtualImageMetaData.class).get();
	}

	/**
	 * Read the metadata into a class defined in parameter
	 * @param file
	 * @param metaDataClass
	 * @return A DicomMetaData of the passed type
	 * @throws java.io.IOException
	 */
	public static <T extends DicomMetaData> MyOptional<T> readMetadata(File file, Class<T> metaDataClass)
			throws IOException {
		ObjectMapper jsonReader = new ObjectMapper();
		try {
			// A null result from Jackson becomes an absent optional rather than an exception.
			final T metaData = jsonReader.readValue(file, metaDataClass);
			return MyOptional.fromNullable(metaData);
		} catch (JsonProcessingException e) {
			// Jackson parse errors are rethrown as IOException with the absolute path added, so
			// callers only handle one exception type.
			throw new IOException("Error while reading Meta Data from file " + file.getAbsolutePath() + " : Invalid file format. " + e.getMessage());
		}
	}
	/**
	 * This is a side effect before the read: sidecars and a master index are written for the
	 * file's parent directory. The file that is read is the argument, not the path that generation
	 * returns.
	 */
	public static MyOptional<DicomVirtualImageMetaData> readMasterIndex(File file) throws IOException {
		generateMetaDataForAllFilesAtFileLocation(file);
		return readMetadata(file, DicomVirtualImageMetaData.class);
	}

	/**
	 * Results go into a TreeSet, so order and duplicate removal follow DicomLayerMetaData's
	 * ordering. An IOException on any one file aborts the whole read.
	 */
	public static SortedSet<DicomLayerMetaData> readMetaDataFiles(SortedSet<File> filePathList) throws IOException {
		SortedSet<DicomLayerMetaData> metaDataList = new TreeSet<>();
		for (File file : filePathList) {
			MyOptional<DicomLayerMetaData> metadataOptional = readMetadata(file, DicomLayerMetaData.class);
			if(metadataOptional.isPresent()){
				metaDataList.add(metadataOptional.get());
			}
		}
		return metaDataList;
	}

	/**
	 * Only the bare name is returned, and the caller joins it with dir again. Example: a directory
	 * with a.dcmindex and b.dcmindex logs an error and yields absent, while an empty directory
	 * logs at info level.
	 */
	private static MyOptional<String> findIndexFileName(File dir) {
		File[] indexFiles = FileUtil.getChildrenFiles(dir, "dcmindex");
		int nbResults = indexFiles.length;
		if (nbResults == 0) {
			LOGGER.info("No index file (.dcmindex) found in dir " + dir.getAbsolutePath());
			return MyOptional.absent();
		}
		if (nbResults > 1) {
			LOGGER.error("Too many index files (.dcmindex) found in dir " + dir.getAbsolutePath());
			return MyOptional.absent();
		}
		String indexFileName = indexFiles[0].getName();
		return MyOptional.of(indexFileName);
	}

	/**
	 * Read/Create the MetaData for ALL the files in the dir that contains the file at the fileLocation location
	 *
	 * @param startingFile
	 * @return the location of the master index file
	 * @throws java.io.IOException
	 */
	public static File generateMetaDataForAllFilesAtFileLocation(File startingFile) throws IOException {
		// startingFile is used only for its parent directory and, in the timing log, its name.
		LOGGER.info("Generating MetaData For Dicom All Files in dir " + startingFile.getParentFile().getAbsolutePath());
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();

		File dir = startingFile.getParentFile();
		SortedSet<DicomLayerMetaData> metaDataList = new TreeSet<>();

		//For every file, try to read the metadatafile if it exists, if not, parse the file.
		for (File dcmFile : FileUtil.getChildrenFiles(dir, DicomMetaDataUtil.DCM_PATTERN)) {
			try {
				// The sidecar path replaces the last extension. For example, /x/slide1.dcm becomes
				// /x/slide1.dcmmetadata.
				File metadataFile = changeFileExtension(dcmFile, "dcmmetadata");

				DicomLayerMetaData metaData;
				if (metadataFile.exists()) {
					// An existing sidecar is reused without parsing the DICOM file again.
					// Regenerating is the way to force a fresh parse.
					MyOptional<DicomLayerMetaData> metaDataOptional = readMetadata(metadataFile, DicomLayerMetaData.class);
					metaData = metaDataOptional.get();
				}
				else {
					metaData = generateMetaDataFile(dcmFile);
				}

				metaDataList.add(metaData);
			} catch (MalformedDicomFileException e) {
				// A malformed file only drops out of the set. Other failures in the next handler
				// are skipped the same way but also log the stack trace, so the scan continues.
				LOGGER.error("DCM File " + dcmFile.getAbsolutePath() + " is not a valid dcm file: " + e.getMessage());
			}
			catch (Exception e){
				LOGGER.error("Error while trying to read/write dcmFile metadata for dcmFile " + dcmFile.getAbsolutePath(), e);
			}
		}
		// Generate the master index file for this group if it's possible
		if(metaDataList.isEmpty()){
			// With no usable layers, no index is written and null is returned instead of a file.
			// The timing is not logged on this path.
			return null;
		}
		File masterFile = generateMasterIndexFile(dir, metaDataList);

		stopwatch.stop();
		LOGGER.info(stopwatch.getExecutionTimeText("GenerateMetaDataForAllFilesAtFileLocation for file "+startingFile.getName()));
		return masterFile;
	}

	private static File generateMasterIndexFile(File dir, SortedSet<DicomLayerMetaData> metaDataList) throws IOException {
		// Layers are added in the sorted set's order before the name lookup, so
		// tryToFindABetterName sees the complete layer list.
		DicomVirtualImageMetaData virtualImageMetaData = new DicomVirtualImageMetaData(dir);
		for (DicomLayerMetaData metadata : metaDataList) {
			virtualImageMetaData.add(metadata);
		}
		virtualImageMetaData.tryToFindABetterName();

		return writeMetaDataFile(virtualImageMetaData);
	}

	/**
	 * Process the DcmMetaData for the file and write it to a metadata file for read back later.
	 * @param dcmFile
	 * @return
	 * @throws java.io.IOException
	 * @throws com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException
	 */
	private static DicomLayerMetaData generateMetaDataFile(File dcmFile) throws IOException, MalformedDicomFileException {
		// The constructor parses the DICOM file and may throw MalformedDicomFileException. The
		// sidecar is written before returning so that later scans take the reuse path.
		DicomLayerMetaData metaData = new DicomLayerMetaData(dcmFile);
		writeMetaDataFile(metaData);
		return metaData;
	}


	/**
	 * Regenerate MetaData for all the files at fileLocation location
	 * @param startingFile
	 *
	 */
	public static void regenerateMetaDataForAllFilesAtFileLocation(File startingFile) throws IOException {
		// Deleting index and sidecar files first means the scan below finds no sidecars and parses
		// every DICOM file again. The boolean results of delete are ignored.
		File dir = startingFile.getParentFile();

		for (File dcmMasterIndexFile : FileUtil.getChildrenFiles(dir, DicomMetaDataUtil.DCM_MASTER_INDEX_PATTERN)) {
			dcmMasterIndexFile.delete();
		}
		for (File dcmMetadataFile : FileUtil.getChildrenFiles(dir, DicomMetaDataUtil.DCM_METADATA_PATTERN)) {
			dcmMetadataFile.delete();
		}

		generateMetaDataForAllFilesAtFileLocation(startingFile);
	}

	public static File changeFileExtension(File file, String newExtension){
		// removeExtension strips only the last extension. For example, /a/b.tar.dcm becomes
		// /a/b.tar.dcmmetadata, and a name with no extension simply gets the new one appended.
		final String filePath = FilenameUtils.removeExtension(file.getAbsolutePath()) + "." + newExtension;
		return new File(filePath);
	}

}
