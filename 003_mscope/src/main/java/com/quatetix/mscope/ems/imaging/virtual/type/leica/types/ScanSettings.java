/*
 * Read-only scan settings: objective text, aperture, illumination source and the channels used,
 * with NO_SCAN_SETTINGS as the placeholder.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

import java.util.Collections;

public interface ScanSettings {

  /**
   * Placeholder uses IlluminationSource.NONE, aperture 0 and no channels, so none of its getters
   * returns null.
   */
  ScanSettings NO_SCAN_SETTINGS = new ScanSettings() {
    @Override
    public String getObjective() {
      return "";
    }

    @Override
    public double getAperture() {
      return 0;
    }

    @Override
    public IlluminationSource getIlluminationSource() {
      return IlluminationSource.NONE;
    }

    @Override
    public int getChannelCount() {
      return 0;
    }

    @Override
    public Iterable<Channel> getChannels() {
      return Collections.emptyList();
    }
  };

  String getObjective();

  double getAperture();

  IlluminationSource getIlluminationSource();

  int getChannelCount();

  Iterable<Channel> getChannels();

  enum IlluminationSource {
    NONE,
    BRIGHTFIELD,
    FLUORESCENCE;
  }

}
