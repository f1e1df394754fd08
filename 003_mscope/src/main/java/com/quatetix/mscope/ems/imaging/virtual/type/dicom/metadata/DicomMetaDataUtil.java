/*
 * Reads DICOM files with dcm4che2, looks up tag values, and decides which files belong together in
 * a whole-slide virtual image. Files are read either as the full dataset up to the pixel data or
 * as file meta information only. Tag lookups follow a path of tags that descends into sequence
 * items, and the int getter is built on the string getter. isWsiFile and isPartOfVirtualImage
 * judge membership by extension, SOP Class UID, image flavor, and matching series and frame of
 * reference. findCommonWsiName derives a name from file names. Values that can be missing come
 * back as MyOptional, and getOptionalValue turns a missing required one into
 * MalformedDicomFileException.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import static com.quatetix.mscope.common.datatypes.optional.MyOptional.absent;
import static com.quatetix.mscope.common.datatypes.optional.MyOptional.of;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.LongestCommonStringUtil;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomImageType.ImageFlavor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.util.TagUtils;

public class DicomMetaDataUtil {
	private static final Logger LOGGER = Logger.getLogger(DicomMetaDataUtil.class);
	public static final String DCM_FILE_EXTENSION = "dcm";
	public static final String DICOM_FILE_EXTENSION = "dicom";
	/**
	 * Matches names ending in .dcm or .dicom in any case. "SLIDE.DCM" matches, but "a.dcm.bak"
	 * does not because of the $ anchor.
	 */
	public static final Pattern DCM_PATTERN = Pattern.compile(".*\\.(" + DCM_FILE_EXTENSION + "|"+DICOM_FILE_EXTENSION+")$", Pattern.CASE_INSENSITIVE);
	/**
	 * Used by the file handler to find the master index files to delete before regeneration.
	 */
	public static final Pattern DCM_MASTER_INDEX_PATTERN = Pattern.compile(".*\\.dcmindex$", Pattern.CASE_INSENSITIVE);
	static final Pattern DCM_METADATA_PATTERN = Pattern.compile(".*\\.dcmmetadata$", Pattern.CASE_INSENSITIVE);
    /**
     * Compared with a file's SOP Class UID, both in isWsiFile and when grouping layers.
     */
    private static final String VL_WHOLE_SLIDE_MICROSCOPY_IMAGE_STORAGE = "1.2.840.10008.5.1.4.1.1.77.1.6";


    /**
     * The stop handler ends parsing at PixelData, so only the attributes before it are loaded. The
     * stream is closed by try-with-resources on every path.
     */
    static DicomObject extractDicomObjectFromFile(File file) throws IOException {
        DicomInputStream inputStream;
        inputStream = new DicomInputStream(file);
        try (DicomInputStream closeable = inputStream){
            preventReadingPixelData(closeable);
            return closeable.readDicomObject();
        }
	}
    
    /**
     * Reads only the file meta information header. That is enough for the Media Storage SOP Class
     * UID check in isWsiFile without parsing the dataset.
     */
    static DicomObject extractFileMetaInformationFromFile(File file) throws IOException {
        DicomInputStream inputStream;
        inputStream = new DicomInputStream(file);
        try (DicomInputStream closeable = inputStream){
            return closeable.readFileMetaInformation();
        }
    }

	private static void preventReadingPixelData(final DicomInputStream inputStream) {
		inputStream.setHandler(new StopTagInputHandler(Tag.PixelData));
	}

	/**
	 * Each int in path is one tag level. For example, {sequenceTag, childTag} finds childTag
	 * inside the first item of sequenceTag that contains it.
	 */
	static MyOptional<String> getTagStringValueFromDicomObject(DicomObject root, int... path){
		MyOptional<DicomElement> dicomElement = getElementFromDicomObject(root, path);
		if(dicomElement.isPresent()){
			return getValueFromElement(root, dicomElement.get());
		}
		return absent();
	}
	
	static MyOptional<String[]> getTagMultiStringValueFromDicomObject(DicomObject root, int... path){
		MyOptional<DicomElement> dicomElement = getElementFromDicomObject(root, path);
		if(dicomElement.isPresent()){
			return getMultiValueFromElement(root, dicomElement.get());
		}
		return absent();
	}
	
	/**
	 * A missing tag gives absent, and a present value must parse as an int. For example, "512"
	 * gives 512, but "12.5" throws MalformedDicomFileException.
	 */
	static MyOptional<Integer> getTagIntValueFromDicomObject(final DicomObject root, final int... path) throws MalformedDicomFileException {
		MyOptional<String> value = getTagStringValueFromDicomObject(root, path);
		if(value.isPresent()){
			try{
				return of(Integer.parseInt(value.get()));
			}
			catch(NumberFormatException e){
				throw new MalformedDicomFileException("Can't convert value '"+value.get()+"' to a number.");
			}
		}
		return absent();
	}

	/**
	 * Walks the top-level elements of root. When an element's tag equals path[0], it returns that
	 * element if no tags remain. Otherwise it searches each sequence item with the rest of the
	 * path and returns the first hit. A match that yields nothing lets the outer loop continue.
	 * path needs at least one tag, because an empty array fails at path[0].
	 */
	static MyOptional<DicomElement> getElementFromDicomObject(DicomObject root, int... path) {
		for (final Iterator<DicomElement> elementIterator = root.iterator(); elementIterator.hasNext(); ) {
			final DicomElement element = elementIterator.next();

			final int tag = element.tag();
			if (tag == path[0]) {
				final int[] subPath = removeFirstElement(path);
				if (subPath.length == 0) {
					return of(element);
				}
				if (element.hasItems()) {
					for (int i = 0; i < element.countItems(); i++) {
						MyOptional<DicomElement> dicomElement = getElementFromDicomObject(element.getDicomObject(i), subPath);
						if (dicomElement.isPresent()) {
							return of(dicomElement.get());
						}
					}
				}
			}
		}
		return absent();
	}

	private static int[] removeFirstElement(int[] array) {
		return Arrays.copyOfRange(array, 1, array.length);
	}

	private static MyOptional<String> getValueFromElement(DicomObject root, DicomElement element) {
		if(root == null || element == null){
			return absent();
		}
		// The element is decoded with root's specific character set.
		String string = element.getString(root.getSpecificCharacterSet(), false);
		return of(string);
	}
	
	private static MyOptional<String[]> getMultiValueFromElement(DicomObject root, DicomElement element) {
		if(root == null || element == null){
			return absent();
		}
		String[] string = element.getStrings(root.getSpecificCharacterSet(), false);
		return of(string);
	}

	/**
	 * The element is looked up in dicomObject but decoded with root's character set, so a nested
	 * item can be read with the dataset's encoding.
	 */
	static MyOptional<String> getValueFromDicomObject(DicomObject root, DicomObject dicomObject, int... path) {
		MyOptional<DicomElement> element = getElementFromDicomObject(dicomObject, path);
		if(element.isPresent()){
			return getValueFromElement(root, element.get());
		}
		return absent();
	}

	/**
	 * Turns an absent value into MalformedDicomFileException that names the missing field, so
	 * required attributes fail with a readable message.
	 */
	static <T> T getOptionalValue(MyOptional<T> value, final String fieldname) throws MalformedDicomFileException {
		if(value.isPresent()){
			return value.get();
		}
		else{
			throw new MalformedDicomFileException("Required field can't be found: " + fieldname);
		}
	}

	/**
	 * The checks run in order. A missing file gives false. A .dcmindex extension gives true
	 * without reading the file. Any extension other than dcm or dicom gives false. Only then is
	 * the header read and the Media Storage SOP Class UID compared with the whole-slide UID.
	 */
	public static boolean isWsiFile(File file) throws IOException {
		if(!file.exists()){
			return false;
		}
		String fileExtension = FilenameUtils.getExtension(file.getName());
		boolean isDcmMasterIndexExtension = isDcmMasterIndexExtension(fileExtension);

		if(isDcmMasterIndexExtension){
			return true;
		}

		boolean isDcmExtension = isDcmExtension(fileExtension);
		if(!isDcmExtension){
			return false;
		}

		DicomObject dicomObject = extractFileMetaInformationFromFile(file);
		MyOptional<String> mediaStorageSopClassUid = getTagStringValueFromDicomObject(dicomObject, Tag.MediaStorageSOPClassUID);
		return mediaStorageSopClassUid.isPresent() && isValidWsiSopClassUid(mediaStorageSopClassUid.get());
	}

	private static boolean isDcmMasterIndexExtension(String fileExtension) {
		return StringUtils.isEqual(fileExtension, "dcmindex");
	}

	private static boolean isDcmExtension(String fileExtension) {
		return StringUtils.isEqual(fileExtension, DCM_FILE_EXTENSION) || StringUtils.isEqual(fileExtension, DICOM_FILE_EXTENSION);
	}

	private static boolean isValidWsiSopClassUid(String sopClassUid) {
		return StringUtils.isEqual(sopClassUid, VL_WHOLE_SLIDE_MICROSCOPY_IMAGE_STORAGE);
	}
	
	public static List<NameValuePair> extractAttributeListFromFile(final File file) throws IOException{
		DicomObject dicomObject = extractDicomObjectFromFile(file);
		return extractMetadata(dicomObject);
	}
	
	/**
	 * Flattens the dataset. Sequence elements recurse into their items, so nested attributes join
	 * the same list without their sequence's name. Other elements become name/value pairs, and a
	 * name the dictionary does not know is replaced by the tag's string form.
	 */
	private static List<NameValuePair> extractMetadata(final DicomObject root) {
		final List<NameValuePair> nameValues = new ArrayList<>();

		for (final Iterator<DicomElement> elementIterator = root.iterator(); elementIterator.hasNext(); ) {
			final DicomElement element = elementIterator.next();

			if (element.hasItems()) {
				for (int i = 0; i < element.countItems(); i++) {
					// Items that are not datasets are skipped, because only dataset items can be
					// recursed into.
					if(element.hasDicomObjects()){
						final DicomObject dicomObject = element.getDicomObject(i);
						nameValues.addAll(extractMetadata(dicomObject));
					}
				}
			} else {
				final String value = element.getString(root.getSpecificCharacterSet(), false);
				String name = root.nameOf(element.tag());
				if(ElementDictionary.getUnkown().equals(name)){
					name = TagUtils.toString(element.tag());
				}
				nameValues.add(new ImmutableNameValuePair(name, value));
			}
		}

		return nameValues;
	}


	/**
	 * Maps LABEL to SubImageType.LABEL and LOCALIZER to MACRO. Any other flavor throws
	 * IllegalArgumentException, so callers check isSecondaryImage first.
	 */
	static void addSecondaryImageInformation(DicomLayerMetaData dicomLayerMetaData, List<DicomSecondaryImageMetaData> secondaryimages) {
		SubImageType secondaryImageType;
		ImageFlavor imageFlavor = dicomLayerMetaData.getImageType().getImageFlavor();
		if (imageFlavor == ImageFlavor.LABEL) {
			secondaryImageType = SubImageType.LABEL;
		} else if (imageFlavor == ImageFlavor.LOCALIZER) {
			secondaryImageType = SubImageType.MACRO;
		} else {
			throw new IllegalArgumentException("Unsupported secondary image type: "+imageFlavor);
		}
		File file = dicomLayerMetaData.getFile();
		secondaryimages.add(new DicomSecondaryImageMetaData(secondaryImageType, file));
	}

	static boolean isSecondaryImage(DicomLayerMetaData dicomLayerMetaData) {
		ImageFlavor imageFlavor = dicomLayerMetaData.getImageType().getImageFlavor();
		return imageFlavor == ImageFlavor.LOCALIZER || imageFlavor == ImageFlavor.LABEL;
	}
	
	/**
	 * Checks run in this order: the image flavor must be VOLUME, then the SOP Class UID must match
	 * the whole-slide UID, then, unless this is the first file, the series and frame of reference
	 * must match. The first file sets the reference, so null reference values are accepted only
	 * for it.
	 */
	static boolean isPartOfVirtualImage(DicomLayerMetaData fileMetaData, boolean isFirstFile, String seriesInstanceUid, String frameOfReference) {
		final String filePath = fileMetaData.getFile().getAbsolutePath();
		final String sopClassUid = fileMetaData.getSopClassUid();

		ImageFlavor imageFlavor = fileMetaData.getImageType().getImageFlavor();
		if(imageFlavor != ImageFlavor.VOLUME){
			LOGGER.info("The image type (0008,0008) of file " + filePath + " is NOT 'volume'. Will be processed as a secondary image."); 
			return false;
		}
		
		boolean validSop = isValidWsiSopClassUid(sopClassUid);
		if (!validSop) {
			LOGGER.info("File " + filePath + " is NOT part of a DICOM WSI Virtual Image. SOP Class UID doesn't match the UID of a WSI.");
			return false;
		}

		if(!isFirstFile) {
			boolean validAttributes = isValidAttributes(fileMetaData, seriesInstanceUid, frameOfReference);
			if(!validAttributes) {
				return false;
			}
		}

        // This reassignment changes only the value shown in the log message below, because the
        // parameter is a local copy.
        if(seriesInstanceUid == null) {
            seriesInstanceUid = fileMetaData.getSeriesInstanceUid();
        }
        LOGGER.info("File " + filePath + " is part of DICOM WSI Virtual Image " + seriesInstanceUid);
		return true;
	}

	/**
	 * A null reference series UID or frame of reference always fails the check, even when the
	 * file's own value is also null.
	 */
	private static boolean isValidAttributes(DicomLayerMetaData fileMetaData, String seriesInstanceUid, String frameOfReference) {
		final String fileSeriesInstanceUid = fileMetaData.getSeriesInstanceUid();
		final String fileFrameOfReference = fileMetaData.getFrameOfReference();
		final String filePath = fileMetaData.getFile().getAbsolutePath();

		boolean validSeriesUID = StringUtils.isEqual(fileSeriesInstanceUid, seriesInstanceUid);
		boolean validFrameOfRef = StringUtils.isEqual(fileFrameOfReference, frameOfReference);

		if(seriesInstanceUid == null) {
			validSeriesUID = false;
		}
		if(frameOfReference == null) {
			validFrameOfRef = false;
		}

		if (!validSeriesUID) {
			LOGGER.info("File " + filePath + "is NOT part of DICOM WSI Virtual Image "+seriesInstanceUid+": Series Instance UID " + fileSeriesInstanceUid + " doesn't match.");
			return false;
		}
		if (!validFrameOfRef) {
			LOGGER.info("File " + filePath + "is NOT part of DICOM WSI Virtual Image "+seriesInstanceUid+": Frame of reference " + fileFrameOfReference + " doesn't match the one from the Virtual Image: "+frameOfReference);
			return false;
		}
		return true;
	}
	
	/**
	 * Names lose only their last extension before comparison, and they come in the set's sorted
	 * order. The longest common substrings are concatenated without a separator. An empty result
	 * gives null rather than an empty string.
	 */
	public static String findCommonWsiName(SortedSet<File> filePathList){
		List<String> nameList = getFilenamesWithoutExtensions(filePathList);
		
		Set<String> commonSubstrings = LongestCommonStringUtil.getLongestCommonSubstrings(nameList);
		
		if(commonSubstrings.isEmpty()){
			return null;
		}
		return org.apache.commons.lang3.StringUtils.join(commonSubstrings, "");
	}

	private static List<String> getFilenamesWithoutExtensions(SortedSet<File> filePathList) {
		List<String> list = new ArrayList<String>();
		for(File file:filePathList){
			String name = file.getName();
			name = FilenameUtils.removeExtension(name);
			list.add(name);
		}
		return list;
	}
}
