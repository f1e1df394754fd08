package com.quatetix.mscope.imaging.decoding;

/**
 * Indicates, that the decoding of the native libraries failed for some reason.
 */
public class NativeLibraryDecodingException extends Exception {

  /**
   * Every constructor only delegates to Exception, so a null message or cause is kept as given.
   */
  public NativeLibraryDecodingException() {
  }

  public NativeLibraryDecodingException(String message) {
    super(message);
  }

  public NativeLibraryDecodingException(String message, Throwable cause) {
    super(message, cause);
  }

  public NativeLibraryDecodingException(Throwable cause) {
    super(cause);
  }

}
