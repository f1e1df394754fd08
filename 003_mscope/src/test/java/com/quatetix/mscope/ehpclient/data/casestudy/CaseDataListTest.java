/*
 * Checks that revokeAllPermissions clears both the classify-to-new-case flag and the bulk vote
 * download flag.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CaseDataListTest {

    @Test
    public void revokeAllPermissionsTurnsOffClassifyToNewCaseAndBulkVoteDownload() {
        CaseDataList list = new CaseDataList();
        // Both flags are set to true first, so the assertions show that revoke changed them and
        // did not just leave their defaults.
        list.setAllowedToClassifyToNewCase(true);
        list.setAllowedToBulkDownloadVotes(true);
        list.revokeAllPermissions();
        assertFalse(list.isAllowedToClassifyToNewCase());
        assertFalse(list.isAllowedToBulkDownloadVotes());
    }
}
