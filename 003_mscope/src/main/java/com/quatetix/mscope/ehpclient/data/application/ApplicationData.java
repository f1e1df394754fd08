package com.quatetix.mscope.ehpclient.data.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application identity, license and access state, and lists of supported features and hidden UI
 * elements.
 */
public class ApplicationData
{

	// standard user interface elements
	public static final String UI_ELEMENT_CASELISTMEDIAS = "uielements-caselistmedias";
	
	// identity
	private Integer id;
	
	// name
	private String name;

	// translation key
	private String translationKey;
	
	// licensed?
	private boolean licensed;
	
	// allowed to access?
	private boolean allowedAccess;

	// clinical?
	private boolean clinical;
	
	// supported features
	private List<String> features = new ArrayList<String>();
	
	// hidden ui elements
	private List<String> hiddenUIElements = new ArrayList<String>();
	
	/**
	 * Leaves id, name and translationKey null, and features and hiddenUIElements empty.
	 */
	public ApplicationData()
	{
		super();
	}
	
	/**
	 * Features and hidden UI elements stay empty. No constructor sets clinical, so it is false
	 * until setClinical is called.
	 */
	public ApplicationData(Integer id, String name, String translationKey,
			boolean licensed, boolean allowedAccess)
	{
		super();
		this.id = id;
		this.name = name;
		this.translationKey = translationKey;
		this.licensed = licensed;
		this.allowedAccess = allowedAccess;
	}
	
	/**
	 * Alternative constructor which allows for passing in the features.
	 * 
	 * @param id the identifier
	 * @param name the name
	 * @param licensed the licensed status
	 * @param allowedAccess the access status
	 */
	public ApplicationData(Integer id, String name, String translationKey, boolean licensed,
			boolean allowedAccess, 
			List<String> features, List<String> hiddenUIElements)
	{
		super();
		this.id = id;
		this.name = name;
		this.translationKey = translationKey;
		this.licensed = licensed;
		this.allowedAccess = allowedAccess;
		// Both lists are stored as given. If either is null, isSupportFor or isHiddenUIElement
		// throws NullPointerException.
		this.features = features;
		this.hiddenUIElements = hiddenUIElements;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isLicensed()
	{
		return licensed;
	}

	public void setLicensed(boolean licensed)
	{
		this.licensed = licensed;
	}

	public boolean isAllowedAccess()
	{
		return allowedAccess;
	}

	public void setAllowedAccess(boolean allowedAccess)
	{
		this.allowedAccess = allowedAccess;
	}

	
	public String getTranslationKey() {
		return translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	/**
	 * These checks test name, not translationKey, ignoring case. A null name gives false.
	 */
	public boolean isRemoteDiagnosis()
	{
		return "application.remotediagnosis".equalsIgnoreCase( name );
	}
	
	public boolean isKnowledgeBase()
	{
		return "application.knowledgebase".equalsIgnoreCase( name );
	}

	public boolean isDocumentManagement()
	{
		return "application.documentmanagement".equalsIgnoreCase( name );
	}
	
	public boolean isAtlas()
	{
		return "application.atlas".equalsIgnoreCase( name );
	}
	
	public boolean isCourseMaterials()
	{
		return "application.coursematerials".equalsIgnoreCase( name );
	}
	
	public boolean isPanelDiscussions()
	{
		return "application.paneldiscussions".equalsIgnoreCase( name );
	}
	
	/**
	 * True only when the application is both licensed and accessible. Either flag alone is not
	 * enough.
	 */
	public boolean isEnabledForUser()
	{
		return licensed && allowedAccess;
	}
	
	/**
	 * Determines whether the application supports the provide feature or not.
	 * 
	 * @param feature the feature to query about
	 * @return true if supported, false otherwise
	 */
	public boolean isSupportFor( String feature )
	{
		// Exact, case-sensitive match, unlike the name checks above.
		return features.contains( feature );
	}
	
	/**
	 * Determines whether the specified UI element is in the list of hidden
	 * UI elements.
	 * 
	 * @param uiElement the ui element to query
	 * @return true if hidden, false otherwise
	 */
	public boolean isHiddenUIElement( String uiElement )
	{
		return hiddenUIElements.contains( uiElement );
	}

	public boolean isClinical() {
		return clinical;
	}

	public void setClinical(boolean clinical) {
		this.clinical = clinical;
	}
}
