/*
 * Checked throwable (it extends Throwable, not Exception) that tags a failure with an ErrorType
 * category and can carry an IOException as its cause.
 */
package com.quatetix.mscope.common.standalone.exception;

import java.io.IOException;

public class ConfigParameterException extends Throwable {

  private static final long serialVersionUID = 2743467971953339767L;

  public static enum ErrorType {
    NO_LICENSE_LEFT,
    NO_REFERENCE,
    UNKOWNN_ERROR, 
    UNAUTHORIZED_ACCESS, 
    UNABLE_TO_READ_CONFIG;
  }
  
  private final ErrorType type;
  
  public ConfigParameterException(ErrorType type, IOException ex) {
    super(ex);
    this.type = type;
    
  }
  
  public ConfigParameterException(ErrorType type) {
    // Delegates with a null cause, so getCause() returns null for exceptions built this way.
    this(type, null);
  }

  public ErrorType getType() {
    return type;
  }
  
  
}
