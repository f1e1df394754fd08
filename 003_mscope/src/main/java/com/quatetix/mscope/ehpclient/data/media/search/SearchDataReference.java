package com.quatetix.mscope.ehpclient.data.media.search;

import com.quatetix.mscope.ehpclient.data.DataReference;

/**
 * Reference to a search field, operation or connective offered by the search form.
 */
public class SearchDataReference extends DataReference {
}
