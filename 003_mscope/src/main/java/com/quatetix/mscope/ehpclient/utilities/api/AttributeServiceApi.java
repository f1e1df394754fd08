package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeChoiceData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataFormList;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataList;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;
import java.util.Set;

/**
 * This API includes methods for retrieving and updating attribute values of cases.
 * 
 */
public interface AttributeServiceApi {

	/**
	 * Access levels a caller can hold on a case's metadata. They are returned as a set, so a
	 * caller may hold none, one or both.
	 */
	public enum AccessLevel {LIST, UPDATE};
	
	/**
	 * Returns the levels the current caller holds on the given case; an empty set means neither.
	 * The other methods differ in how they report failures. getPossibleAttributeValues reports an
	 * unauthorized caller, or a case that is not found, as InvalidDataInputException.
	 * listPossibleAttributeTemplates throws only UnauthorizedAccessException. The overloads that
	 * take an attributeTemplateId work only on the values belonging to that template, while the
	 * others cover all of the case's values.
	 */
	public Set<AccessLevel> getMetadataAccessLevel(int caseId) 
			throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Lists all attribute values for a case
	 * 
	 * @param caseId the unique id of the case
	 * @return all attribute values for the case
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AttributeValueDataList listAttributeValues(int caseId) 
			throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get attribute value data forms with the latest attribute values for updating existing attribute values
	 * @param caseId the unique id of the case
	 * @return the attribute value data (list) for update
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttributeValueDataFormList getAttributeValueFormsForUpdate(int caseId) 
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Get attribute value data forms with the latest attribute values for updating existing attribute values
	 * which belong to the attribute template
	 * @param caseId the unique id of the case
	 * @param attributeTemplateId the unique id of the attribute template
	 * @return the attribute value data (list) for update
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException
	 */
	public AttributeValueDataFormList getAttributeValueFormsForUpdate(int caseId, int attributeTemplateId)
			throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Update existing attributes for the given case
	 * @param caseId the related case id
	 * @param attributeValueDataInputs the updated attribute values
	 * @return data reference for the case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateAttributeValues(Integer caseId, 
			List<AttributeValueDataInput> attributeValueDataInputs)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Update existing attribute values for a given case and template.
	 *
	 * @param caseId the unique id of the case
	 * @param attributeTemplateId the unique template id of the attribute values
	 * @param attributeValueDataInputs the attribute value input data
	 * @return the case data reference
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException
	 */
	public DataReference updateAttributeValues(Integer caseId, int attributeTemplateId,
				List<AttributeValueDataInput> attributeValueDataInputs)
			throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Update an attribute value
	 *
	 * @param caseId the unique id of the case
	 * @param attributeValueDataInput the updated attribute value data input
	 * @return data reference for the case
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public DataReference updateAttributeValue(Integer caseId,
											  AttributeValueDataInput attributeValueDataInput)
			throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Get a list of possible attribute choices based on a valid derivation for the parent
	 * value of the given attribute
	 * @param attributeValueId the related parent attribute value
	 * @return list of attribute choices
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public List<AttributeChoiceData> getAttributeChoicesForValue(int attributeValueId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Return all possible attribute value choices in JSON string array format for a given case and attribute
	 * @param caseId the related case/folder id
	 * @param searchText optional search text.
	 * @param attributeTemplateId the related attribute id
	 * @return JSON array of values
	 * @throws InvalidDataInputException if unauthorized access or case was not found
	 */
	public String getPossibleAttributeValues(Integer caseId, String searchText, Integer attributeTemplateId)
		throws InvalidDataInputException;

	/**
	 * Return references to all possible attribute templates for a given case
	 * @param caseId the case id
	 * @return list of attribute template references
	 * @throws UnauthorizedAccessException if not authorized
	 */
	public List<DataReference> listPossibleAttributeTemplates(Integer caseId)
			throws UnauthorizedAccessException;

}
