/*
 * Declares a MediaInfoData that is also a DataForm, adding nothing of its own.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class MediaInfoConfirmActionDataForm extends MediaInfoData implements DataForm {

}
