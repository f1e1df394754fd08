/*
 * Runs the upload of one media box on an application executor and keeps the box's status, message
 * and duration tracking in step with it. performUpload marks the box QUEUED, wraps the process in
 * a fresh SimpleProcessExecutable, attaches an observer that maps each execution state to a media
 * status, and hands it to the executor. The process body extracts an ingester file from the media
 * file and fills one parameter map. It then runs the upload plugin, any configured extra plugins
 * and the delete plugin with that map, and finally the refresh action. pauseUpload and
 * cancelUpload act on the same executable, and the duration tracker and the cached plugin are
 * state shared between these methods and the observer.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.framework.manager.impl.PluginManagerImpl;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.UploadException;
import com.quatetix.mscope.common.framework.tool.tracker.DurationTrackerDaemon;
import com.quatetix.mscope.common.framework.tool.tracker.DurationTrackerFactory;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.configuration.UploadToolNGConfigurationService;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractor;
import com.quatetix.mscope.emi.service.ingester.extractor.LightIngesterExtractorImpl;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadExceptionType;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadIngesterPlugin;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Upload process implementation class.
 *
 */
public class UploadProcessImpl implements UploadProcess {

    /**
     * The upload tool configuration service instance.
     */
    private final UploadToolNGConfigurationService configurationService;

    /**
     * The plugin manager.
     */
    private final PluginManagerImpl pluginManager;

    /**
     * Uses executor to execute upload processing properly.
     */
    private final Executor executor;

    /**
     * Media model reference that which contains the view data .
     */
    private final MutableMediaBox mediaBox;

    /**
     * Upload component wrapper object.
     */
    private final UploadComponent uploadComponent;

    /**
     * Instance of ProcessExecutable our (upload) process is wrapped into.
     */
    private ProcessExecutable<MutableMediaBox> processExec;

    /**
     * Created lazily in performUpload, started on EXECUTING, then stopped and set back to null by
     * destroyDurationTracker, so a later performUpload after a finish, failure or cancel builds a
     * new one.
     */
    private DurationTrackerDaemon durationTracker;
    /**
     * The plugin which is responsible to upload data.
     */
    private UploadIngesterPlugin uploadIngesterPlugin;

    /**
     * Only stores the collaborators; nothing is looked up or run until performUpload is called.
     */
    public UploadProcessImpl(UploadToolNGConfigurationService configurationService, PluginManagerImpl pluginManager,
            Executor applicationExecutor, MutableMediaBox mediaBox, UploadComponent uploadComponent) {
        this.configurationService = configurationService;
        this.pluginManager = pluginManager;
        this.executor = applicationExecutor;
        this.mediaBox = mediaBox;
        this.uploadComponent = uploadComponent;
    }

    /**
     * Key under which addFilesToDelete stores the ingester file name in the plugin parameter map.
     */
    private static final String MEDIA_REFERENCE = "MediaReference";
    /**
     * In the upload tool after some modifications on the MediaBox we need to perform upload install. This
     * upload install includes ingester extractor and upload plugin. The
     * process implementation provides necessary operations which is required to do this upload and call
     * refresh action after the process is done.
     */
    com.quatetix.mscope.common.execution.Process<MutableMediaBox, MutableMediaBox> process = new com.quatetix.mscope.common.execution.Process<MutableMediaBox, MutableMediaBox>() {

        @Override
        public MutableMediaBox process(MutableMediaBox input) throws Exception {
            try {
                // Takes the absolute path of the box's media file; the extractor below is given a
                // File built from this path.
                String filename = input.getMediaFile().getAbsolutePath();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UploadUrl", configurationService.getParameter("UploadUrl", false));

                IngesterExtractor extractor = new LightIngesterExtractorImpl();
                IngesterFile ingesterFile = extractor.extract(new File(filename));

                params.put("IngesterFile", ingesterFile);
                params.put("Callback", input);
                // The plugins receive the current executable. This field is set in performUpload
                // before the executor runs, so the process must be started through performUpload
                // for this entry to be filled.
                params.put("Cancellable", processExec);
                params.put("mediaId", configurationService.getParameter("mediaId", false));
                final String machineName = InetAddress.getLocalHost().getHostName();
                params.put("machineName", machineName);

                // Sets IN_PROGRESS from inside the run, in addition to the observer's EXECUTING
                // branch; PROCESS_FAILED only turns IN_PROGRESS into UPLOAD_FAILED.
                input.setMediaStatusType(MediaStatusType.IN_PROGRESS);

                // Must follow extraction, because it reads the ingester file's name and media
                // files to add MediaReference and the numbered FilesToDelete entries.
                addFilesToDelete(ingesterFile, params);
                params.put("deleteAfterUpload",
                        configurationService.getParameter("deleteAfterUpload", false));

                // The upload plugin runs first, then the extra plugins in configured order, then
                // DeletePlugin, all sharing one map. An exception from any of them skips the rest
                // and the refresh.
                getUploadIngesterPlugin().execute(params);

                for (PluginMetaData extraPlugin : configurationService.getExtraPlugins()) {
                    pluginManager.getPlugin(extraPlugin.getName()).execute(params);
                }

                pluginManager.getPlugin("DeletePlugin").execute(params);

                // The media list is refreshed only after every plugin has returned normally.
                uploadComponent.getAction("RefreshMediasAction").run();
                return input;
            } catch (UploadException ue) {
                // For an UploadException, the message key is chosen from its error code. The
                // exception is rethrown so the executable also sees the failure.
                reportUnlessPaused(UploadExceptionType.getErrorMessageKey(ue.getErrorCode()), ue);
                throw ue;
            }
            catch (Exception e) {
                // Any other Exception gets a key chosen from the exception itself, and it is also
                // rethrown.
                reportUnlessPaused(UploadExceptionType.getErrorMessageKey(e), e);
                throw e;
            } catch (LinkageError le) {
                // LinkageError is not an Exception, so it needs its own clause. Unlike the clauses
                // above, it writes the message even when the box is PAUSED.
                mediaBox.setMessage(String.format("%s [%s]",
                        TranslationUtilUpload.getMessage(UploadExceptionType.getErrorMessageKey(le)),
                        getInnerExceptionMsg(le)));
                throw le;
            }
        }
    };

    /**
     * Shows the translated message key and the exception's details on the media box.
     * pauseUpload sets PAUSED and clears the message before cancelling, so the exception caused
     * by that cancel must not write an error message back.
     */
    private void reportUnlessPaused(String messageKey, Throwable e) {
        // Example: while PAUSED, the exception raised by the cancel leaves the empty message set
        // by pauseUpload in place; in any other status the translated text plus the details are
        // shown.
        if (mediaBox.getMediaStatusType() != MediaStatusType.PAUSED) {
            mediaBox.setMessage(String.format("%s [%s]", TranslationUtilUpload.getMessage(messageKey),
                    getInnerExceptionMsg(e)));
        }
    }

    /**
     * Builds the exception message followed by one line per stack frame. A null throwable gives an
     * empty string, and a null message is appended as the text "null" by StringBuilder.
     */
    private String getInnerExceptionMsg(Throwable e) {
        if (e == null) {
            return "";
        }
        final StringBuilder detailed = new StringBuilder();
        detailed.append(e.getMessage()).append("\n");
        // Guards the frame loop against a null array.
        if (e.getStackTrace() != null) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                detailed.append(stackTraceElement.toString()).append("\n");
            }
        }
        return detailed.toString();
    }

    /**
     * Returns a singleton instance of the {@link UploadIngesterPlugin}.
     * 
     * @return singleton {@link UploadIngesterPlugin} instance.
     */
    private UploadIngesterPlugin getUploadIngesterPlugin() {
        // Looked up on first use, which happens inside the running process. The CANCELLED branch
        // therefore checks this field for null before calling cancel on it.
        if (uploadIngesterPlugin == null) {
            uploadIngesterPlugin = (UploadIngesterPlugin) pluginManager
                    .getPlugin("UploadIngesterPlugin");
        }
        return uploadIngesterPlugin;
    }

    /**
     * Adds a list of files to the context list of files to be deleted during the upload process.
     * 
     * @param ingesterFile
     *            to get the files from.
     * @param runtimeContext
     *            to put the result list.
     */
    private void addFilesToDelete(IngesterFile ingesterFile, Map<String, Object> runtimeContext) {
        // The ingester file name serves both as the media reference and as the first file to
        // delete, FilesToDelete1.
        String reference = ingesterFile.getFilename();
        runtimeContext.put(MEDIA_REFERENCE, reference);
        runtimeContext.put("FilesToDelete1", reference);

        String[] thumbnailSizes = getThumbnailSizes();
        int index = 2;
        for (String thumbnailSize : thumbnailSizes) {
            // Inserts .thumbnails and the size folder before the file name. With / as separator,
            // /data/a/clip.mp4 and 32x32 give /data/a/.thumbnails/32x32/clip.mp4, stored as
            // FilesToDelete2. The four sizes fill keys 2 to 5.
            String thumbnailPath = reference.substring(0, reference.lastIndexOf(File.separator)) + File.separator
                    + ".thumbnails" + File.separator + thumbnailSize + File.separator
                    + reference.substring(reference.lastIndexOf(File.separator) + 1, reference.length());
            runtimeContext.put("FilesToDelete" + index, thumbnailPath);
            index++;
        }

        // Media files continue the numbering after the thumbnails, starting at FilesToDelete6, so
        // the keys stay consecutive.
        for (File file : ingesterFile.getMediaFiles()) {
            runtimeContext.put("FilesToDelete" + index, file.getAbsolutePath());
            index++;
        }
    }

    /**
     * Provides known thumbnail sizes.
     * 
     * @return {@link String}[] representing image sizes.
     */
    private String[] getThumbnailSizes() {
        // A new array is returned on each call, in this fixed order, which sets the key order used
        // above.
        return new String[] { "32x32", "64x64", "128x128", "256x256" };
    }

    /**
     * {@inheritDoc}
     *
     * @see com.quatetix.mscope.uploadtool.component.upload.UploadProcess#performUpload()
     */
    @Override
    public void performUpload() {
        // The box stays QUEUED until the executor starts the run and the observer receives
        // EXECUTING.
        mediaBox.setMediaStatusType(MediaStatusType.QUEUED);

        if (durationTracker == null) {
            durationTracker = DurationTrackerFactory.createDurationTrackerDaemon(mediaBox);
        }
        // Each call replaces the previous executable, and pauseUpload and cancelUpload always act
        // on the latest one.
        processExec = new SimpleProcessExecutable<MutableMediaBox, MutableMediaBox>(process, mediaBox);
        processExec.addObserver(new ProcessExecutableObserver() {

            @Override
            public void observableUpdate(ProcessExecutable sourceObservable, ProcessExecutable.State newState) {
                switch (newState) {
                case EXECUTING:
                    durationTracker.startDaemon();
                    mediaBox.setMediaStatusType(MediaStatusType.IN_PROGRESS);
                    break;
                case FINISHED:
                    mediaBox.setMediaStatusType(MediaStatusType.UPLOADED);
                    mediaBox.setMessage("");
                    destroyDurationTracker();
                    break;
                case PROCESS_FAILED:
                    // Only IN_PROGRESS becomes UPLOAD_FAILED, so a box that pauseUpload set to
                    // PAUSED keeps that status when the cancel makes the run fail.
                    if (mediaBox.getMediaStatusType() == MediaStatusType.IN_PROGRESS) {
                        mediaBox.setMediaStatusType(MediaStatusType.UPLOAD_FAILED);
                    }
                    destroyDurationTracker();
                    break;
                case CANCELLED:
                    // A PAUSED box is not turned into CANCELLED, because a pause is carried out by
                    // cancelling the executable.
                    if (mediaBox.getMediaStatusType() != MediaStatusType.PAUSED) {
                        mediaBox.setMediaStatusType(MediaStatusType.CANCELLED);
                    }
                    destroyDurationTracker();
                    // The plugin is only looked up once the process has started
                    if (uploadIngesterPlugin != null) {
                        uploadIngesterPlugin.cancel();
                    }
                    break;
                default:
                    // Nothing to do
                }
            }
        });
        // The executor runs the process; the observer receives the state changes from here on.
        executor.execute(processExec);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.quatetix.mscope.uploadtool.component.upload.UploadProcess#cancelUpload()
     */
    @Override
    public void cancelUpload() {
        // The executable is cancelled unless the upload already failed. The steps after it always
        // run: clear the message, mark CANCELLED, stop tracking, reset tracking, and remove the
        // box from the upload media manager.
        if (mediaBox.getMediaStatusType() != MediaStatusType.UPLOAD_FAILED) {
            processExec.cancel(true);

        }
        mediaBox.setMessage("");
        mediaBox.setMediaStatusType(MediaStatusType.CANCELLED);
        destroyDurationTracker();
        mediaBox.resetTracking();
        uploadComponent.getUploadMediaManager().removeMedia(mediaBox);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.quatetix.mscope.uploadtool.component.upload.UploadProcess#pauseUpload()
     */
    @Override
    public void pauseUpload() {
        // Pausing only has an effect while the executable is EXECUTING; in any other state the
        // call does nothing.
        if (processExec.getState() == ProcessExecutable.State.EXECUTING) {
            // PAUSED and the empty message are set before cancel, so the CANCELLED observer branch
            // and reportUnlessPaused see PAUSED and do not overwrite them.
            mediaBox.setMediaStatusType(MediaStatusType.PAUSED);
            mediaBox.setMessage("");
            destroyDurationTracker();
            processExec.cancel(true);
        }
    }

    /**
     * Stops duration tracking daemon.
     */
    private synchronized void destroyDurationTracker() {
        // Reached from the observer, pause and cancel, and synchronized with the null check so
        // that repeated calls stop the daemon only once.
        if (durationTracker != null) {
            durationTracker.stopDaemon();
            durationTracker = null;
        }
    }
}
