/*
 * Bulk-action form for opening media in a viewer, adding nothing to DataBulkActionForm.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

public class OpenMediaViewerDataForm extends DataBulkActionForm{
	
	public OpenMediaViewerDataForm() {
		super();
	}

}
