package com.quatetix.mscope.common.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named attribute of a media's meta data that can hold several values, written as an
 * "attribute" element with one "value" child per value.
 */
public class AttributeMValueData implements Serializable {

 private static final long serialVersionUID = 1L;

 private String name;
 private List<String> values = new ArrayList<String>();

 public AttributeMValueData() {
 }

 public AttributeMValueData(String name, List<String> values) {
  this.name = name;
  this.values = values;
 }

 public String getName() {
  return name;
 }

 public List<String> getValues() {
  return values;
 }
}
