/*
 * Application-level internal context that is both the public application context and a parent of
 * child contexts, and accepts a default error handler in exchange for an Uninstaller.
 */
package com.quatetix.mscope.viewer.context.application;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.context.InternalParentalViewerContext;

public interface InternalApplicationContext
  extends ApplicationContext, InternalParentalViewerContext {
  Uninstaller setDefaultErrorHandler(ErrorHandler defaultErrorHandler);
}
