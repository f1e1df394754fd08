package com.quatetix.mscope.commonviewer.log;

import com.quatetix.mscope.common.util.TextProvider;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;

/**
 * Singleton class for sending the log files for the Upload Tool.
 *
 */
public class UploadToolLogSender extends LogSender {

  /**
   * Created eagerly when the class loads, so getInstance always returns the same non-null sender.
   */
  private static final UploadToolLogSender instance = new UploadToolLogSender();

  /**
   * Gets the singleton instance.
   *
   * @return the <code>LogSender</code>
   */
  public static LogSender getInstance() {
    return instance;
  }

  @Override
  protected String getApplicationName() {
    // Application name and log file prefix identify the Upload Tool's logs.
    return "UploadTool";
  }

  @Override
  protected TextProvider getTextProvider() {
    return TranslationUtilUpload.getTextProvider();
  }

  @Override
  protected String getLogFileNamePrefix() {
    return "mscope-standalone-upload-tool";
  }
}
