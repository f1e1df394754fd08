/*
 * Turns a media set reference into a runnable load action. Each instance clears the current media
 * set, records the reference as current, and hands a download of that reference to the executor.
 * The downloaded ViewerMediaSet reaches the media set setter through a SetterResultHandler, and
 * exceptions go to the failure handler. The download process and result handler are built once in
 * the constructor and shared by every instance this class creates. The context string passed to
 * instantiate is not used.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.adapter.SetterResultHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;

class LoadMediaSetActionExecution implements ActionExecutionWithParam<MediaSetReference> {
  private final Setter<MediaSetReference> currentMediaSetReferenceSetter;
  private final Setter<ViewerMediaSet> mediaSetSetter;
  private final FailureHandler failureHandler;
  private final Executor executor;

  /**
   * One download process serves every load, so loads reuse the single media comm client passed to
   * the constructor.
   */
  private final com.quatetix.mscope.common.execution.Process<MediaSetReference, ViewerMediaSet> mediaSetDownloadProcess;
  private final ResultHandler<ViewerMediaSet> mediaSetResultHandler;

  LoadMediaSetActionExecution(Setter<MediaSetReference> currentMediaSetReferenceSetter,
                              Setter<ViewerMediaSet> mediaSetSetter,
                              SimpleMediaCommClient mediaCommClient,
                              FailureHandler failureHandler,
                              Executor executor) {
    this.currentMediaSetReferenceSetter = currentMediaSetReferenceSetter;
    this.mediaSetSetter = mediaSetSetter;
    this.failureHandler = failureHandler;
    this.executor = executor;

    mediaSetDownloadProcess = new MediaSetDownloadProcess(mediaCommClient);
    // Adapts the setter so that a successful download's result is written into it as the new media
    // set.
    mediaSetResultHandler = new SetterResultHandler<ViewerMediaSet>(mediaSetSetter);
  }

  @Override
  public ActionExecutionInstance instantiate(final MediaSetReference parameter,
                                             final String context) {
    return new ActionExecutionInstance() {
      @Override
      public void execute() {
        // The previous set is unset before the reference changes, so until the result handler sets
        // a new value the old set is not offered alongside the new reference.
        mediaSetSetter.unsetValue();
        // The reference is recorded before the download runs, so a later refresh that reads this
        // holder repeats this reference even if this download fails.
        currentMediaSetReferenceSetter.setValue(parameter);
        ProcessExecutable<ViewerMediaSet> downloader
            = new SimpleProcessExecutable<>(mediaSetDownloadProcess, parameter);
        downloader.addResultHandler(mediaSetResultHandler);
        downloader.addExceptionHandler(failureHandler);
        // The downloader is handed to the executor here; the result or failure handler runs
        // whenever the executor runs it.
        executor.execute(downloader);
      }
    };
  }
}
