package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.FilterCompositeData;
import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateData;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDataForm;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDataInput;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDataListInput;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDeleteDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * This API includes methods for retrieving paged lists of attribute templates.
 * The following operations are supported:
 * - CRUD operations for attribute templates. An attribute template is a template that defines
 * the derivation rules and properties for attributes.
 * 
 */
public interface AttributeServiceAdminApi {

	/**
	 * List a page of data for attribute templates
	 * @param listInput the data listing input
	 * @return a page of data for attribute templates
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public FilterCompositeData listAttributeTemplates(AttributeTemplateDataListInput listInput)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Returns the attribute template for the given id.
	 * @param attributeTemplateId the unique id of the attribute template to return
	 * @return the requested attribute template data
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public FilterDocumentCompositeData<AttributeTemplateData> getAttributeTemplate(
			int attributeTemplateId)
				throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get attribute template data form with default values for creating a new attribute template
	 * @return the attribute data for creation
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public AttributeTemplateDataForm getAttributeTemplateFormForCreate()
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Create a new attribute template
	 * @param attributeTemplateDataInput the new attribute template data
	 * @return the newly created attribute template
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AttributeTemplateData createAttributeTemplate(AttributeTemplateDataInput attributeTemplateDataInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get attribute template data form with the latest attribute template values for updating an existing
	 * attribute template
	 * @param attributeTemplateId the attribute template id
	 * @return the attribute template data for update
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttributeTemplateDataForm getAttributeTemplateFormForUpdate(
			int attributeTemplateId)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Update an attribute template
	 * @param attributeTemplateDataInput the updated attribute template data
	 * @return the updated attribute template
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AttributeTemplateData updateAttributeTemplate(AttributeTemplateDataInput attributeTemplateDataInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get attribute template data for confirming deletion of an existing attribute template.
	 * @param attributeTemplateId the unique id of the attribute template to return
	 * @return the requested attribute template data
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AttributeTemplateDeleteDataForm getAttributeTemplateFormForDelete(int attributeTemplateId)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Delete an attribute template
	 * @param attributeTemplateId the attribute template id
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public void deleteAttributeTemplate(int attributeTemplateId)
		throws UnauthorizedAccessException, InvalidDataInputException;
}
