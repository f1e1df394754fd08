/*
 * A delete form that always names its data type "Conference" and optionally takes the reference of
 * the conference to delete.
 */
package com.quatetix.mscope.ehpclient.data.conference;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

public class ConferenceDataDeleteForm extends DataDeleteForm implements DataForm {

    /**
     * Passes a null reference to the parent along with the fixed type name.
     */
    public ConferenceDataDeleteForm() {
        super("Conference", null);
    }

    public ConferenceDataDeleteForm(DataReference conference) {
        super("Conference", conference);
    }

}
