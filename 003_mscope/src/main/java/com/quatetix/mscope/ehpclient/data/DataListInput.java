/*
 * Input for loading a list: Paging and Ordering combined with query text, a search string, a
 * SearchDataForm, a load-filters flag, and a conversion to filter parameters for a named list.
 */
package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.ehpclient.data.media.search.SearchDataForm;
import com.quatetix.mscope.ehpclient.utilities.Ordering;
import com.quatetix.mscope.ehpclient.utilities.Paging;

import java.util.Map;

public interface DataListInput extends Paging, Ordering {

  public String getSearchQueryText();

  public void setSearchQueryText(String searchQueryText);

  public String getSearch();

  public SearchDataForm getSearchForm();

  public boolean isLoadFilters();

  Map<String, String> toFilterParams(final String listName);
}
