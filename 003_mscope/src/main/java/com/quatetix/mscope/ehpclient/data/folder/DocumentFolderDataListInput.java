package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

/**
 * Paging, sorting and filters for a list of document folders.
 */
public class DocumentFolderDataListInput extends AbstractDataListInput {
}
