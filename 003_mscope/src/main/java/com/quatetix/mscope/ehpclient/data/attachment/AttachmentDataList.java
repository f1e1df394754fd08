package com.quatetix.mscope.ehpclient.data.attachment;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

/**
 * The attachments of a case.
 */
public class AttachmentDataList extends AbstractDataList {
}
