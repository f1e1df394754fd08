package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.template.TemplateData;
import com.quatetix.mscope.ehpclient.data.template.TemplateDataList;
import com.quatetix.mscope.ehpclient.data.template.TemplateI18NDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to the administration operations of the Templates service.
 */
public interface TemplateServiceAdminApi {
	
	/**
	 * List the templates that match the given search string.
	 * 
	 * @param searchString String to search from the template names
	 * 
	 * @return Templates data list object with a list of templates found.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 */
	TemplateDataList listTemplates(String searchString) throws UnauthorizedAccessException;
	
	/**
	 * Collects the template information from a template name.
	 * 
	 * @param templateName Template name to obtain the information.
	 * 
	 * @return Template data object with the full information to update the template.
	 *  
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 */
	TemplateData getTemplate(String templateName) throws UnauthorizedAccessException;
	
	/**
	 * Deletes the template in a language for a given template name. 
	 * 
	 * @param templateName Template name to delete.
	 * 
	 * @param languageId - Language identifier to delete.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 */
	void deleteTemplateI18N(String templateName, Integer languageId) throws UnauthorizedAccessException;
	
	/**
	 * Prepare the form data object for the display and update of template data instance.
	 * 
	 * @param templateName Template name to collect information for form.
	 * 
	 * @param languageId Language identifier to prepare the form.
	 * 
	 * @return Template form data object to updates. 
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 */	
	TemplateI18NDataForm getTemplateI18NDataFormToUpdate(String templateName, int languageId) 
																		  throws UnauthorizedAccessException;
	
	/**
	 * Updates the instance of a template with the current form data instance 
	 * set by the user. Override them template old instance data.
	 * 
	 * @param templateFormData Information of template to update.
	 * 
	 * @return Template template name since saved with the current language
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	String saveTemplateI18N(TemplateI18NDataForm templateFormData) throws UnauthorizedAccessException, 
                                                      				 InvalidDataInputException;
	
	/**
	 * Gets content from the template resources for the template and language defined. If the 
	 * template in the language doesn't exists it gets the template for the default system language.
	 * Sets the form with this information as current information.
	 * 
	 * @param templateFormData Information of template to update.
	 * 
	 * @return Template form data object with the default content.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized for the operation
	 */	
	TemplateI18NDataForm resetDefaultTemplateI18N(TemplateI18NDataForm templateFormData) throws UnauthorizedAccessException;

}
