package com.quatetix.mscope.viewer.component;

/**
 * Creates {@link Serialization} implementations of a component's state and
 * deserialises such implementations.
 * 
 */
interface ComponentSerializerDeserializer {
  /**
   * Retrieves the application state {@code Serialization}.
   * 
   * @return the application state {@code Serialization}.
   */
  ApplicationSerialization serializeApplicationState();

  /**
   * Retrieves the media state {@code Serialization}.
   * 
   * @return the media state {@code Serialization}.
   */
  MediaSerialization serializeMediaState();

  /**
   * Deserialises the given application state {@code Serialization}.
   * 
   * @param applicationSerialization the application state data.
   */
  void deserializeApplicationState(
      ApplicationSerialization applicationSerialization);

  /**
   * Deserialises the given media state {@code Serialization}.
   * 
   * @param mediaSerialization the media state data.
   */
  void deserializeMediaState(MediaSerialization mediaSerialization);
}
