package com.quatetix.mscope.ehpclient.comm.v2;

import com.quatetix.mscope.ehpclient.comm.v1.exception.InvalidSiteException;
import com.quatetix.mscope.ehpclient.comm.v2.data.CaseDataObjectV2;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Version 2 of the case update, taking CaseDataObjectV2 with modification date and user. Unlike
 * V1, it declares no OperationFailedException.
 */
public interface MscCommApiV2 {

    /**
     * <p>Called when an external case is created or updated in the MSC application or its external system and a full representation of the case needs to be sent.</p>
     *
     * @param caseData The case DTO.
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException
     *          Thrown when the user making the request is not authorized.
     * @throws InvalidSiteException
     *          Thrown when the category path in the Category DTO of the case is invalid.
     */
    void updateCase(CaseDataObjectV2 caseData) throws UnauthorizedAccessException, InvalidSiteException;

}
