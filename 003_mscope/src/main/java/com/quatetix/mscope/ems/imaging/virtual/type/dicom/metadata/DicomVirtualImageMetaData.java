/*
 * Collects the DICOM files that make up one virtual whole-slide image, plus any secondary images
 * found alongside them. Each call to add sends a file's layer metadata either to the
 * secondary-image list or, if DicomMetaDataUtil accepts it, to the image's sorted data and
 * metadata file sets. The first accepted file fixes the series instance UID and frame of reference
 * that later files are checked against. The name starts as that UID, can be replaced by
 * tryToFindABetterName, and sets the name of the index file built by generateMetaDataFilename.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class DicomVirtualImageMetaData implements DicomMetaData
{
	private static final long serialVersionUID = 4473481230071026519L;
	private static final Logger LOGGER = Logger.getLogger(DicomVirtualImageMetaData.class);

	public static final String DCM_MASTER_INDEX_FILE_EXTENSION = "dcmindex";

	/**
	 * TreeSets keep files in File's natural path order and drop a file added twice.
	 */
	private SortedSet<File> dataFilePathList = new TreeSet<File>();
	private SortedSet<File> metadataFilePathList = new TreeSet<File>();

	private List<DicomSecondaryImageMetaData> secondaryimages = new ArrayList<>();

	private String name = null;
	private String seriesInstanceUid = null;
	private String frameOfReference = null;
	private String directoryPath;


	@Deprecated
	DicomVirtualImageMetaData() {	}

	/**
	 * Stores the absolute path, so a relative directory still resolves the same way later.
	 */
	DicomVirtualImageMetaData(File directory)
	{
		this(directory.getAbsolutePath());
	}

	private DicomVirtualImageMetaData(String directoryPath)
	{
		this.directoryPath = directoryPath;
	}


	public void add(DicomLayerMetaData dicomLayerMetaData)
	{
		// Read before anything is added, because adding the first file's path would make the set
		// non-empty and hide the first-file case.
		boolean isFirstFile = isFirstFile();

		if (DicomMetaDataUtil.isSecondaryImage(dicomLayerMetaData))
		{
			DicomMetaDataUtil.addSecondaryImageInformation(dicomLayerMetaData, secondaryimages);
		}
		else if (DicomMetaDataUtil.isPartOfVirtualImage(dicomLayerMetaData, isFirstFile, this.seriesInstanceUid, this.frameOfReference))
		{
			String fileSeriesInstanceUid = dicomLayerMetaData.getSeriesInstanceUid();
			String fileFrameOfReference = dicomLayerMetaData.getFrameOfReference();

			// Only the first accepted file sets the UID and frame of reference; later files are
			// compared against these values rather than overwriting them.
			if (isFirstFile)
			{
				this.seriesInstanceUid = fileSeriesInstanceUid;
				this.frameOfReference = fileFrameOfReference;

				// Unless we find a better name later on, the file AKA layer AKA
				// virtual image name is the series instance UID
				name = this.seriesInstanceUid;
				LOGGER.info("New DICOM WSI Virtual Image: " + name);
			}

			dataFilePathList.add(dicomLayerMetaData.getFile());
			metadataFilePathList.add(dicomLayerMetaData.getMetaDataFile());
		}

	}


	public void tryToFindABetterName()
	{
		// The search looks only at the accepted data files, not at secondary images; a null result
		// keeps the current name.
		String possibleName = DicomMetaDataUtil.findCommonWsiName(dataFilePathList);

		if (possibleName != null)
		{
			this.name = possibleName;
		}
	}


	private boolean isFirstFile()
	{
		// Secondary images never enter dataFilePathList, so they do not end the first-file state;
		// replacing the set through setDataFilePathList does.
		return dataFilePathList.isEmpty();
	}


	public SortedSet<File> getDataFilePathList()
	{
		return dataFilePathList;
	}

	public void setDataFilePathList(SortedSet<File> dataFilePathList)
	{
		this.dataFilePathList = dataFilePathList;
	}

	public SortedSet<File> getMetadataFilePathList()
	{
		return metadataFilePathList;
	}

	public void setMetadataFilePathList(SortedSet<File> metadataFilePathList)
	{
		this.metadataFilePathList = metadataFilePathList;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSeriesInstanceUid()
	{
		return seriesInstanceUid;
	}

	public void setSeriesInstanceUid(String seriesInstanceUid)
	{
		this.seriesInstanceUid = seriesInstanceUid;
	}

	public String getFrameOfReference()
	{
		return frameOfReference;
	}

	public void setFrameOfReference(String frameOfReference)
	{
		this.frameOfReference = frameOfReference;
	}

	public String getDirectoryPath()
	{
		return directoryPath;
	}

	public void setDirectoryPath(String directoryPath)
	{
		this.directoryPath = directoryPath;
	}

	public List<DicomSecondaryImageMetaData> getSecondaryimages()
	{
		return secondaryimages;
	}


	@Override
	public File generateMetaDataFilename()
	{
		// With directory "/slides/a" and name "1.2.3", this gives "/slides/a/1.2.3.dcmindex".
		return new File(directoryPath, getName() + "." + DCM_MASTER_INDEX_FILE_EXTENSION);
	}

}
