/*
 * Read-only image record: name, UUID, creation date text, and the Device, Pixels, View and
 * ScanSettings that describe it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

public interface Image {

  /**
   * NO_IMAGE returns the other types' placeholders rather than null, so chains such as
   * getPixels().getDimensions() end in an empty iteration.
   */
  Image NO_IMAGE = new Image() {
    @Override
    public String getName() {
      return "";
    }

    @Override
    public String getUuid() {
      return "";
    }

    @Override
    public String getCreationDate() {
      return "";
    }

    @Override
    public Device getDevice() {
      return Device.NO_DEVICE;
    }

    @Override
    public Pixels getPixels() {
      return Pixels.NO_PIXELS;
    }

    @Override
    public View getView() {
      return View.NO_VIEW;
    }

    @Override
    public ScanSettings getScanSettings() {
      return ScanSettings.NO_SCAN_SETTINGS;
    }
  };

  String getName();

  String getUuid();

  String getCreationDate();

  Device getDevice();

  Pixels getPixels();

  View getView();

  ScanSettings getScanSettings();

}
