package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseCopyToDataForm;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseData;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataListInput;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDueDateDataInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * This API includes methods for copying and updating case attributes and diagnosis for current user.
 */
public interface CaseServiceApi {
	
	/**
	 * Get a filtered case.
	 * For each case include case information and resources from the case diagnosis
	 * provisions. Manually added resources and adjusted information will be taken into account here.
	 * Cases are protected and filtered based on user authorization.
	 * @param caseId the case id
	 * @param folderId the folder id
     * @param all true if all data should be fetched
     * @param filterInput the filter to use to limit the children data inside the folder
     * @param lazy true for lazy loading
	 * @return the filtered case with its projects
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public FilterDocumentCompositeData<CaseData> getCaseWithFilters(
			Integer caseId, Integer folderId, boolean all, CaseDataListInput filterInput, boolean lazy)
		throws UnauthorizedAccessException, InvalidDataException;
	
	/**
	 * Cast case diagnosis vote. Only project diagnosis providers can
	 * cast diagnosis votes on projects of type diagnosis.
	 * @param caseId the case id
	 * @param voteValue the vote value
	 * @param voteType the vote type
	 * @param voteComment the vote comment
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public void voteDiagnosis(Integer caseId, String voteValue, String voteType, String voteComment
			) throws InvalidDataException, UnauthorizedAccessException;

	/**
	 * Reset all diagnosis votes for a case.
	 * Only project diagnosis providers can reset diagnosis votes on projects of type diagnosis.
	 * @param caseId the case id
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public void resetDiagnosisVotes(Integer caseId)
			throws InvalidDataException, UnauthorizedAccessException;

	
	/**
	 * List cases which are about to expire.
	 * A case is about to expire if it has not been viewed by its owner since provided time.
	 * 
	 * @param daysToExpire the number of days
	 * @return the case id and the owner's user id for each of the expiring cases.
	 */
	public List<Tuple2<Integer, Integer>> listToExpireCases(int daysToExpire);
	
	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCaseClinicalInfo(Integer caseId, String context, List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCaseDiagnosisInfo(Integer caseId, String context, List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCaseMacroInfo(Integer caseId, String context, List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCaseMicroInfo(Integer caseId, String context, List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	
	
	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCaseReferenceInfo(Integer caseId, String context, List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DataReference updateCasePatientInfo(Integer caseId, String givenname, String surname, 
			String birthdate, String gender,
			List<AttributeValueDataInput> attributeValueDataInputs)
    	throws UnauthorizedAccessException, InvalidDataInputException;	
	
	/**
	 * Get case data form.
	 * Use for copying case to panel discussions.
	 * @param caseId the case id
	 * @return the destination form to use to copy to panel discussions
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public CaseCopyToDataForm getCaseFormForCopyToPanelDiscussions(int caseId)
    	throws UnauthorizedAccessException, InvalidDataException;
	
	/**
	 * Copy a case to a panel discussion.
	 * @param caseId the case id
	 * @param panelId the destination panel id
	 * @return the updated case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public CaseData copyCaseToPanelDiscussions(Integer caseId, Integer panelId)
    	throws UnauthorizedAccessException, InvalidDataException;
	
	/**
	 * Get case data form.
	 * Use for copying case to knowledge base.
	 * @param caseId the case id
	 * @return the destination form to use to copy to knowledge base
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public CaseCopyToDataForm getCaseFormForCopyToKnowledgeBase(int caseId)
    	throws UnauthorizedAccessException, InvalidDataException;
	
	/**
	 * Copy a case to the knowledge base
	 * @param caseId the case id
	 * @return the updated case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException
	 */
	public CaseData copyCaseToKnowledgeBase(Integer caseId)
    	throws UnauthorizedAccessException, InvalidDataException;
	
	/**
	 * Archive an unprocessed case owned by current user
	 * @param caseId the case id
	 * @return the archived case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CaseData archiveCase(Integer caseId)
    	throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Unarchive an archived case owned by current user
	 * @param caseId the case id
	 * @return the unarchived case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CaseData unarchiveCase(Integer caseId)
    	throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Extend the due date of a consult.
	 * The extension is determined by the supplied 'extendDueToInput' CaseDueDateDataInput.
	 * @param caseId the case id
	 * @param extendDueToInput the amount of days to extend to
	 * @return the extended case
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CaseData extendDueDate(Integer caseId, CaseDueDateDataInput extendDueToInput)
			throws UnauthorizedAccessException, InvalidDataInputException;

}
