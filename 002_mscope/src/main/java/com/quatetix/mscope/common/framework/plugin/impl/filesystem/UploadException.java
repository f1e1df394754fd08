/*
 * Exception that carries a numeric error code next to the usual message and cause; each
 * constructor sets the code once and getErrorCode returns it.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

public class UploadException extends Exception
{
   
   public static final int QUEUE_SERVICE_NOT_AVAILABLE_ERROR_CODE = 503;
   public static final int OUT_OF_MEMORY_ERROR_CODE = 900;
   public static final int LINKAGE_ERROR_ERROR_CODE = 700;
   public static final int UNKNOWN_ERROR_CODE = 400;

   private final int errorCode;
   


  public UploadException()
  {
     super();
     // Without an explicit code the exception reports UNKNOWN_ERROR_CODE (400), so errorCode is
     // never left unset.
     this.errorCode = UploadException.UNKNOWN_ERROR_CODE;
  }
  
  public UploadException(int errorCode)
  {
     super();
     this.errorCode = errorCode;
  }

  public UploadException(String message, int errorCode)
  {
     super(message);
     this.errorCode = errorCode;
  }

  
  public UploadException(String message, Throwable t, int errorCode)
  {
     super(message, t);
     this.errorCode = errorCode;
  }

  
  public UploadException(Throwable t, int errorCode) 
  {
     super(t);
     this.errorCode = errorCode;
  }

  public int getErrorCode()
  {
     return errorCode;
  }
 
}
