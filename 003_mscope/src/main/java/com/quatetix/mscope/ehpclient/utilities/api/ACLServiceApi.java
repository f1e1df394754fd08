package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.acl.ACLDataForm;
import com.quatetix.mscope.ehpclient.data.acl.ACLDataInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Both methods take several node ids at once. The form lists the permissions assignable to those
 * nodes, and an update sets the given principals' permissions on every listed node.
 */
public interface ACLServiceApi {

	/**
	 * Returns a list of all permissions that can be assigned to a document or project node.
	 * @param nodeIds one or more document/project node ids
	 * @return a list of all assignable permissions
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public ACLDataForm getACLForm(Integer[] nodeIds) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Sets the permissions for multiple principals (users or groups) on one or more document/project nodes.
	 * @param nodeIds one or more document/project node ids
	 * @param aclDataInput a document folder/project ACL data input,
	 * having set permissions for one or more principals.
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public void updateACL(Integer[] nodeIds, ACLDataInput aclDataInput) 
		throws UnauthorizedAccessException, InvalidDataInputException;

}
