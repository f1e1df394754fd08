/*
 * Builds the two-action set for media sets. LOAD takes a MediaSetReference, and REFRESH takes none
 * but reuses the same load execution. A shared reference holder ties them together: it starts at
 * the initial reference, each load overwrites it, and a refresh reloads whatever it currently
 * holds. Download failures become a translated error reported to the ErrorHandler under the
 * "viewerMediaSet" component name.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.common.provider.SettableProviderImpl;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ProvidedActionExecutionWithParamAdapter;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.net.URL;

/** Action set operating on a media set. */
class MediaSetActionSet extends ActionSetImpl<MediaSetAction> {
  /** Constructor.
   *
   * @param actions List of actions.
   */
  private MediaSetActionSet(IdentifiableActionNG<MediaSetAction>... actions) {
    // Destroyable.NO_DESTROYABLE is passed, so the set registers nothing extra of its own to
    // release beyond the actions.
    super(Destroyable.NO_DESTROYABLE, actions);
  }

  /** Create a new action set.
   *
   * @param initialMediaSetReference   Initial media set reference.
   * @param mediaSetSetter             Setter for the active media set.
   * @param mediaSetApiUrl             Media set API URL.
   * @param mediaCommClientManager     Media communication manager.
   * @param errorHandler               Error handler to process download errors.
   * @param downloadExecutor           Executor for download tasks.
   * @return Action set setting or refreshing a media set via its reference.
   */
  static ActionSetImpl<MediaSetAction> create(MediaSetReference initialMediaSetReference,
                                  Setter<ViewerMediaSet> mediaSetSetter,
                                  URL mediaSetApiUrl,
                                  MediaCommClientManager mediaCommClientManager,
                                  ErrorHandler errorHandler,
                                  Executor downloadExecutor) {
    // This holder is used twice: as the setter that each load updates, and as the provider the
    // refresh action reads its parameter from.
    SettableProvider<MediaSetReference> mediaSetReferenceHolder =
        new SettableProviderImpl<MediaSetReference>(initialMediaSetReference);

    // One comm client is created per action set, and both actions reach it through the single load
    // execution below.
    SimpleMediaCommClient commClient = mediaCommClientManager.getSimpleMediaCommClient(
        mediaSetApiUrl, "MediaSet");

    // The caller's ErrorHandler is wrapped so download exceptions surface as a user-facing message
    // rather than reaching the executor unhandled.
    ActionExecutionWithParam<MediaSetReference> loadAction = new LoadMediaSetActionExecution(
        mediaSetReferenceHolder, mediaSetSetter, commClient, new RefreshFailureHandler(errorHandler),
        downloadExecutor);
    // REFRESH wraps loadAction with the holder as its parameter source, so running REFRESH is the
    // same as running LOAD with the holder's current value. Right after creation that value is
    // initialMediaSetReference.
    return new MediaSetActionSet(
        new SimpleActionNGWithParam<MediaSetReference, MediaSetAction>(MediaSetAction.LOAD_MEDIASET_ACTION,
                                                                       loadAction),
        new SimpleActionNGNoParam<MediaSetAction>(
            MediaSetAction.REFRESH_MEDIASET_ACTION,
            new ProvidedActionExecutionWithParamAdapter(
                loadAction, mediaSetReferenceHolder)));
  }

  /** Refresh failure handler. */
  private static class RefreshFailureHandler implements FailureHandler {
    /**
     * Receives every failed download from the load execution, whether it was started by LOAD or by
     * REFRESH.
     */
    private final ErrorHandler errorHandler;

    private RefreshFailureHandler(ErrorHandler errorHandler) {
      this.errorHandler = errorHandler;
    }

    /**
     * The executable is ignored; every failure produces the same translated message and passes the
     * exception along for detail.
     */
    @Override
    public void handleFailure(ProcessExecutable executable, Exception e) {
        errorHandler.handleError(
            TranslationUtil.getMessage("viewer.mediaset.error.failedtoload"),
            "viewerMediaSet", e);
    }
  }
}
