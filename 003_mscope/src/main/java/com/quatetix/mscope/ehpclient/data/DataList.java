/*
 * Contract for a paged, filterable list: a long total count, Paging settings with a default page
 * size, filters, a search-enabled flag and a parameter name.
 */
package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.ehpclient.utilities.Paging;

public interface DataList {

  public void setCount(long count);

  public long getCount();

  public void setPaging(Paging paging);

  public Paging getPaging();

  public void setDefaultPageSize(int pageSize);

  public void setFilters(FilterDataList filters);

  public FilterDataList getFilters();

  public boolean isSearchEnabled();

  public void setSearchEnabled(boolean searchEnabled);

  public String getParamName();

}
