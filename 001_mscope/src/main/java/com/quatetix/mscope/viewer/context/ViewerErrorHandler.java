package com.quatetix.mscope.viewer.context;

/**
 * Receives errors from viewer components, together with the name of the reporting component.
 */
public interface ViewerErrorHandler {
  /**
   * Public interface for handling errors.
   *
   * @param message       error text
   * @param componentName name of the component reporting the error
   * @param e             the exception
   */
  void handleError(String message, String componentName, Exception e);
}
