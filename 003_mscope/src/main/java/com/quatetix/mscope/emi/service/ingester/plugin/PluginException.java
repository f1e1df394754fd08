package com.quatetix.mscope.emi.service.ingester.plugin;

/**
 * Thrown when an ingester plugin fails; FatalPluginException and NonFatalPluginException tell
 * whether the file may be ingested again later.
 */
public class PluginException extends Exception {
  public PluginException() {
  }

  public PluginException(String message) {
    super(message);
  }

  public PluginException(String message, Throwable cause) {
    super(message, cause);
  }

  public PluginException(Throwable cause) {
    super(cause);
  }
}
