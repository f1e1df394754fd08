package com.quatetix.mscope.ehpclient.data.folder;

/**
 * The editable fields of a document folder.
 */
public class DocumentFolderDataInput {
}
