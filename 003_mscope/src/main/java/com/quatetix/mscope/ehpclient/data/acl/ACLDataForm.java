/*
 * Extends the ACL input with display data for an access-control form: references to the documents
 * being changed, the users and groups already holding read or write rights, and two flags saying
 * whether visibilities may be updated and whether notifications may be sent. The four user and
 * group lists start empty, while the document references start null.
 */
package com.quatetix.mscope.ehpclient.data.acl;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.security.SecurityEntityData;

import java.util.ArrayList;
import java.util.List;

public class ACLDataForm extends ACLDataInput implements DataForm
{

	// references
	private List<DataReference> documentRefs;
	
	
	// user/group acl data
	private List<SecurityEntityData> readUsers = new ArrayList<SecurityEntityData>();
	private List<SecurityEntityData> readGroups = new ArrayList<SecurityEntityData>();
	private List<SecurityEntityData> writeUsers = new ArrayList<SecurityEntityData>();
	private List<SecurityEntityData> writeGroups = new ArrayList<SecurityEntityData>();

	/**
	 * Both flags are false until their setters are called.
	 */
	private boolean allowedToUpdateVisibilities = false;
	private boolean allowedToNotify = false;

	public List<DataReference> getDocumentRefs()
	{
		return documentRefs;
	}

	public void setDocumentRefs( List<DataReference> documentRefs )
	{
		this.documentRefs = documentRefs;
	}

	/**
	 * Like the other list accessors, this returns the live list, and the matching setter stores
	 * the caller's list itself, so changes made on either side show up in the form.
	 */
	public List<SecurityEntityData> getReadUsers()
	{
		return readUsers;
	}

	public void setReadUsers( List<SecurityEntityData> readUsers )
	{
		this.readUsers = readUsers;
	}

	public List<SecurityEntityData> getReadGroups()
	{
		return readGroups;
	}

	public void setReadGroups( List<SecurityEntityData> readGroups )
	{
		this.readGroups = readGroups;
	}

	public List<SecurityEntityData> getWriteUsers()
	{
		return writeUsers;
	}

	public void setWriteUsers( List<SecurityEntityData> writeUsers )
	{
		this.writeUsers = writeUsers;
	}

	public List<SecurityEntityData> getWriteGroups()
	{
		return writeGroups;
	}

	public void setWriteGroups( List<SecurityEntityData> writeGroups )
	{
		this.writeGroups = writeGroups;
	}

	
	public boolean isAllowedToUpdateVisibilities()
	{
		return allowedToUpdateVisibilities;
	}

	public void setAllowedToUpdateVisibilities( boolean 
			allowedToUpdateVisibilities )
	{
		this.allowedToUpdateVisibilities = allowedToUpdateVisibilities;
	}

	public boolean isAllowedToNotify()
	{
		return allowedToNotify;
	}

	public void setAllowedToNotify( boolean allowedToNotify )
	{
		this.allowedToNotify = allowedToNotify;
	}
	
	
	

}
