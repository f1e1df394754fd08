/*
 * Marks ConferenceData as a DataForm without adding fields or behaviour.
 */
package com.quatetix.mscope.ehpclient.data.conference;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class ConferenceDataForm extends ConferenceData implements DataForm {

}
