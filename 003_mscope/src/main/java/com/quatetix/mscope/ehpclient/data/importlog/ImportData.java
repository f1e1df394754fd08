package com.quatetix.mscope.ehpclient.data.importlog;

import com.quatetix.mscope.ehpclient.data.Data;

public class ImportData implements Data
{
	// declare fields
	private String filename;
	private String error;
	private String dateText;
	private boolean errorFound;
	private int type;
	
	/**
	 * Constructs an ImportData 
	 * @param filename
	 * @param error
	 * @param dateText
	 * @param errorFound
	 * @param type 
	 */
	public ImportData(String filename, String error,  String dateText, boolean errorFound, int type)
	{
		this.filename = filename;
		this.error = error;
		this.dateText = dateText;
		this.errorFound = errorFound;
		this.type = type;
	}

	/**
	 * 
	 * @return filename
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * 
	 * @param filename
	 */
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	/**
	 * 
	 * @return error
	 */
	public String getError()
	{
		return error;
	}

	/**
	 * 
	 * @param error
	 */
	public void setError(String error)
	{
		this.error = error;
	}

	/**
	 * 
	 * @return dateText
	 */
	public String getDateText()
	{
		return dateText;
	}

	/**
	 * 
	 * @param dateText
	 */
	public void setDateText(String dateText)
	{
		this.dateText = dateText;
	}

	/**
	 * 
	 * @return errorFound
	 */
	public boolean isErrorFound()
	{
		return errorFound;
	}

	/**
	 * 
	 * @param errorFound
	 */
	public void setErrorFound(boolean errorFound)
	{
		this.errorFound = errorFound;
	}
	
	/**
	 * 
	 * @return type 
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * 
	 * @param type 
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	
	public boolean isMissingFileError()
	{
		// Matches the error text against a fixed key, ignoring case; a null error gives false.
		return "dictionary.ImportLogList.file.notfound".equalsIgnoreCase(error);
	}
	
	public String getIconName()
	{
		// The icon depends only on errorFound, not on whether error holds any text.
		if (isErrorFound())
			return "delete_16x16.png";

		return "check_16x16.png";
	}

	public String getMessage()
	{
		// Returns "" rather than null when no error is flagged, even if the error field still
		// holds text.
		return isErrorFound() ? error : "";
	}

	/**
	 * 
	 * @return true if type media
	 */
	public boolean isTypeMedia()
	{
		// Type 0 is media and 1 is metadata; any other value satisfies neither check.
		return type == 0;
	}

	/**
	 * 
	 * @return true if type metadata
	 */
	public boolean isTypeMetadata()
	{
		return type == 1;
	}
}
