/*
 * Device model and optional version; NO_DEVICE is the placeholder, returning empty strings and
 * false from hasVersion.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Device {

  Device NO_DEVICE = new Device() {
    @Override
    public String getModel() {
      return "";
    }

    @Override
    public boolean hasVersion() {
      return false;
    }

    @Override
    public String getVersion() {
      return "";
    }
  };

  String getModel();

  boolean hasVersion();

  String getVersion();
}
