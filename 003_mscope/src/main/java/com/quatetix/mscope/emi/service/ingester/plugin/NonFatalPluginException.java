package com.quatetix.mscope.emi.service.ingester.plugin;

/**
 * Exception thrown by plugins that is an error in the processing, but the main workflow
 * needn't be disturbed.
 *
 */
public class NonFatalPluginException extends PluginException {
  /**
   * The no-argument form leaves both message and cause unset; the other constructors forward them
   * unchanged.
   */
  public NonFatalPluginException() {
  }

  public NonFatalPluginException(String message) {
    super(message);
  }

  public NonFatalPluginException(String message, Throwable cause) {
    super(message, cause);
  }

  public NonFatalPluginException(Throwable cause) {
    super(cause);
  }
}
