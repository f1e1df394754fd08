/*
 * Holds the state of a search form: three DataReference lists (occurRefs, fieldRefs, opRefs), a
 * parsed DataSearchQuery, the raw query text, and the DataSearchQueryTextStatus that results from
 * recognizing that text.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.List;

public class DataSearchForm {

  /**
   * The reference lists start empty, and the setters keep the caller's list rather than a copy.
   */
  private List<DataReference> occurRefs = new ArrayList<>();
  private List<DataReference> fieldRefs = new ArrayList<>();
  private List<DataReference> opRefs = new ArrayList<>();
  private DataSearchQuery searchQuery;
  private String searchQueryText;
  /**
   * When recognition fails, the status object's error, line and character fields show where it
   * failed.
   */
  private DataSearchQueryTextStatus searchQueryTextStatus;


  // Constructors
  public DataSearchForm() {
  }

  /**
   * This constructor fills only the three query fields and leaves the reference lists empty.
   */
  public DataSearchForm(DataSearchQuery searchQuery, String searchQueryText, DataSearchQueryTextStatus searchQueryTextStatus) {
    this.searchQuery = searchQuery;
    this.searchQueryText = searchQueryText;
    this.searchQueryTextStatus = searchQueryTextStatus;
  }


  // Getters and setters
  public List<DataReference> getOccurRefs() {
    return occurRefs;
  }

  public void setOccurRefs(List<DataReference> occurRefs) {
    this.occurRefs = occurRefs;
  }

  public List<DataReference> getFieldRefs() {
    return fieldRefs;
  }

  public void setFieldRefs(List<DataReference> fieldRefs) {
    this.fieldRefs = fieldRefs;
  }

  public List<DataReference> getOpRefs() {
    return opRefs;
  }

  public void setOpRefs(List<DataReference> opRefs) {
    this.opRefs = opRefs;
  }

  public DataSearchQuery getSearchQuery() {
    return searchQuery;
  }

  public void setSearchQuery(DataSearchQuery searchQuery) {
    this.searchQuery = searchQuery;
  }

  public String getSearchQueryText() {
    return searchQueryText;
  }

  public void setSearchQueryText(String searchQueryText) {
    this.searchQueryText = searchQueryText;
  }

  public DataSearchQueryTextStatus getSearchQueryTextStatus() {
    return searchQueryTextStatus;
  }

  public void setSearchQueryTextStatus(DataSearchQueryTextStatus searchQueryTextStatus) {
    this.searchQueryTextStatus = searchQueryTextStatus;
  }

}
