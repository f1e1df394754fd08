/*
 * List input for conferences that adds nothing to AbstractDataListInput.
 */
package com.quatetix.mscope.ehpclient.data.conference;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class ConferenceDataListInput extends AbstractDataListInput {

}
