package com.quatetix.mscope.ehpclient.data.attachment;

/**
 * The file content of an attachment.
 */
public class AttachmentFileData {
}
