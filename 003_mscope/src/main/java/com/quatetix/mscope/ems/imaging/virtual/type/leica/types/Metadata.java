/*
 * Name and value string pair; NO_METADATA returns empty strings for both.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Metadata {

  Metadata NO_METADATA = new Metadata() {
    @Override
    public String getName() {
      return "";
    }

    @Override
    public String getValue() {
      return "";
    }
  };

  String getName();

  String getValue();
}
