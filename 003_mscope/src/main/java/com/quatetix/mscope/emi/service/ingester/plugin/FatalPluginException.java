/*
 * PluginException subtype whose four constructors pass their arguments straight to the matching
 * super constructor, so callers can catch it separately.
 */
package com.quatetix.mscope.emi.service.ingester.plugin;

public class FatalPluginException extends PluginException {
  public FatalPluginException() {
  }

  public FatalPluginException(String message) {
    super(message);
  }

  public FatalPluginException(String message, Throwable cause) {
    super(message, cause);
  }

  public FatalPluginException(Throwable cause) {
    super(cause);
  }
}
