package com.quatetix.mscope.ehpclient.data;

/**
 * This is the class that represent a user data reference
 * 
 */
public class UserDataReference extends DataReference {

	private String siteCode;

	/**
	 * Gets the site code.
	 * 
	 * @return siteCode
	 */
	public String getSiteCode() {
		return siteCode;
	}

	/**
	 * Sets the site code.
	 * 
	 * @param siteCode
	 *            the site code
	 */
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	/**
	 * Instantiates UserDataReference with specified siteCode
	 * <p>
	 * 
	 * @param siteCode
	 *            the site code
	 */
	public UserDataReference(String siteCode) {
		// Only siteCode is set here. The inherited fields keep whatever the superclass no-argument
		// constructor gives them.
		super();
		this.siteCode = siteCode;
	}

	/**
	 * Instantiates UserDataReference with specified dataType, dataId, labelStyle,
	 * label, siteCode
	 * 
	 * @param dataType
	 *            the type of data
	 * @param dataId
	 *            the data id
	 * @param labelStyle
	 *            the label style
	 * @param label
	 *            the label
	 * @param siteCode
	 *            the site code
	 */
	public UserDataReference(String dataType, Integer dataId, String labelStyle, String label, String siteCode) {
		// The superclass fields are set first. siteCode is never passed to any superclass
		// constructor, so this class alone holds it.
		super(dataType, dataId, labelStyle, label);
		this.siteCode = siteCode;
	}

	/**
	 * Instantiates UserDataReference with specified dataId, siteCode
	 * <p>
	 * 
	 * @param dataId
	 *            the data id.
	 * @param siteCode
	 *            the site code
	 */
	public UserDataReference(Integer dataId, String siteCode) {
		// Only the data id goes to the superclass. Type, label and style stay at the superclass
		// defaults.
		super(dataId);
		this.siteCode = siteCode;
	}
}
