package com.quatetix.mscope.commonviewer.log;

import com.quatetix.mscope.common.util.TextProvider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * Singleton class for sending the log files for the Slide Viewer.
 *
 */
public class ViewerLogSender extends LogSender {

  /**
   * Created eagerly when the class loads, so getInstance always returns the same non-null sender.
   */
  private static final ViewerLogSender instance = new ViewerLogSender();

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
    // Application name and log file prefix identify the Slide Viewer's logs.
    return "Viewer";
  }

  @Override
  protected TextProvider getTextProvider() {
    return TranslationUtil.getTextProvider();
  }

  @Override
  protected String getLogFileNamePrefix() {
    return "mscope-standalone-slide-viewer";
  }
}
