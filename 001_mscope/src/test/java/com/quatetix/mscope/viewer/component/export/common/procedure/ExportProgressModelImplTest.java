/*
 * Checks that handleFailure, given a null first argument and an exception with no message, still
 * leaves a non-empty text for drainErrorMessage.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import static org.junit.Assert.assertFalse;

import com.quatetix.mscope.common.media.StringUtils;

import org.junit.Test;

public class ExportProgressModelImplTest {

    @Test
    public void aFailureWithoutMessageStillLeavesAnErrorMessageForTheUser() {
        ExportProgressModelImpl model = new ExportProgressModelImpl();
        model.handleFailure(null, new NullPointerException());
        assertFalse(StringUtils.isEmpty(model.drainErrorMessage()));
    }
}
