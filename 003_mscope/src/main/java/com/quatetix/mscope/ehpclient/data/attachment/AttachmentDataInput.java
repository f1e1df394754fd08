package com.quatetix.mscope.ehpclient.data.attachment;

/**
 * The editable fields of an attachment.
 */
public class AttachmentDataInput {
}
