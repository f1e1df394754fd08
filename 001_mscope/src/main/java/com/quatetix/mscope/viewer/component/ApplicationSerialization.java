package com.quatetix.mscope.viewer.component;

/**
 * A {@link Serialization} of the application-level state of a component.
 * 
 */
public interface ApplicationSerialization
    extends Serialization {
  /**
   * An {@code ApplicationSerialization} for {@link Component Components} which
   * do not require serialization.
   */
  static final ApplicationSerialization NO_APPLICATION_SERIALIZATION = new ApplicationSerialization() {
    // Version 0 with NO_DATA marks a component that has no application-level state to save or
    // restore.
    @Override
    public int getVersion() {
      return 0;
    }

    @Override
    public byte[] getSerialization() {
      return NO_DATA;
    }
  };
}
