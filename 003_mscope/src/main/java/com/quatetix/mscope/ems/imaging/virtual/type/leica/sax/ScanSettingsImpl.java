/*
 * Holds scan settings in final fields set once by the private constructor, which only the nested
 * Builder calls. Callers set objective, aperture and illumination source, add zero or more
 * channels, then call build. If a required value is still unset, build throws
 * IncompleteDataException naming the first one it finds.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import java.util.LinkedList;
import java.util.List;

class ScanSettingsImpl implements ScanSettings {

  private final String objective;
  private final double aperture;
  private final IlluminationSource illuminationSource;
  private final List<Channel> channels;

  private ScanSettingsImpl(final String objective,
                           final double aperture,
                           final IlluminationSource illuminationSource,
                           final List<Channel> channels) {
    this.objective = objective;
    this.aperture = aperture;
    this.illuminationSource = illuminationSource;
    this.channels = channels;
  }

  @Override
  public String getObjective() {
    return objective;
  }

  @Override
  public double getAperture() {
    return aperture;
  }

  @Override
  public IlluminationSource getIlluminationSource() {
    return illuminationSource;
  }

  @Override
  public int getChannelCount() {
    return channels.size();
  }

  @Override
  public Iterable<Channel> getChannels() {
    return channels;
  }

  static class Builder implements com.quatetix.mscope.common.Builder<ScanSettings> {

    private String objective;
    /**
     * Boxed so that null marks an unset aperture; a primitive would default to 0 and always pass
     * the check in build.
     */
    private Double aperture;
    private IlluminationSource illuminationSource;
    /**
     * Keeps channels in addChannel order; duplicates are stored as given, and no channel is
     * required.
     */
    private final List<Channel> channels = new LinkedList<>();

    public Builder() {
    }

    public Builder setObjective(final String objective) {
      this.objective = objective;
      return this;
    }

    public Builder setAperture(final Double aperture) {
      this.aperture = aperture;
      return this;
    }

    public Builder setIlluminationSource(final IlluminationSource illuminationSource) {
      this.illuminationSource = illuminationSource;
      return this;
    }

    public Builder addChannel(final Channel c) {
      this.channels.add(c);
      return this;
    }

    /**
     * Objective is checked first, then aperture, then source, so with only objective set the
     * message is Missing aperture value. The aperture null check must come before the constructor
     * call, where the Double is unboxed to double and a null would throw NullPointerException.
     */
    @Override
    public ScanSettings build() {
      if (this.objective == null) {
        throw new IncompleteDataException("Missing objective value");
      }
      if (this.aperture == null) {
        throw new IncompleteDataException("Missing aperture value");
      }
      if (this.illuminationSource == null) {
        throw new IncompleteDataException("Missing illumination source value");
      }
      return new ScanSettingsImpl(objective, aperture, illuminationSource, channels);
    }
  }
}
