/*
 * Lets a type expose its attachments as a list of AttachmentData.
 */
package com.quatetix.mscope.ehpclient.data.attachment;

import java.util.List;

public interface AttachmentAble {

	public List<AttachmentData> getAttachments();
}
