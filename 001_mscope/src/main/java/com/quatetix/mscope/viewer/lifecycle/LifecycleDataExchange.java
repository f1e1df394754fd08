package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.Viewer;

/**
 * A container for the data that is exchanged / accessed between lifecycle stages.
 */
public class LifecycleDataExchange {

	/**
	 * A parameter source.
	 */
	public interface ParameterSource {
		String getParameter(String parameterName);
	}

	/**
	 * The parameter source of the application.
	 */
	private ParameterSource parameterSource;

	/**
	 * The application configuration.
	 */
	private BasicConfiguration configuration;

	/**
	 * The message topic pool.
	 */
	private MessagePool messagePool;

	/**
	 * The media communications client manager.
	 */
	private MediaCommClientManager mediaCommManager;

	/**
	 * The default executor for IO operations.
	 */
	private Executor defaultDownloadExecutor;

	/**
	 * The default executor for CPU intensive operations.
	 */
	private Executor defaultWorkExecutor;

	/**
	 * The configuration of the image production framework.
	 */
	private ImageProductionConfiguration imageProductionConfiguration;

	/**
	 * The image producer factory.
	 */
	private ImageProducerFactory imageProducerFactory;

	/**
	 * The instance of the Viewer application.
	 */
	private Viewer viewer;

	/**
	 * The default application error handler.
	 */
	private ErrorHandler defaultErrorHandler;

	/**
	 * The components to setup for use.
	 */
	private Iterable<Component> components;

	/**
	 * Whether the Viewer is in local mode.
	 */
	private boolean localViewerMode = false;

	/*
	 * Methods
	 */

	/**
	 * @return the parameterSource
	 */
	public ParameterSource getParameterSource() {
		// Each getter returns null until its setter is called. There are no defaults except
		// localViewerMode.
		return this.parameterSource;
	}

	/**
	 * @param parameterSource the parameterSource to set
	 */
	public void setParameterSource(ParameterSource parameterSource) {
		this.parameterSource = parameterSource;
	}

	/**
	 * @return the configuration
	 */
	public BasicConfiguration getConfiguration() {
		return this.configuration;
	}

	/**
	 * @param configuration the configuration to set
	 */
	public void setConfiguration(BasicConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Sets the configuration to {@code null}.
	 */
	public void unsetConfiguration() {
		// After unset the getter returns null again, the same as before the first set.
		this.configuration = null;
	}

	/**
	 * @return the messagePool
	 */
	public MessagePool getMessagePool() {
		return this.messagePool;
	}

	/**
	 * @param messagePool the messagePool to set
	 */
	public void setMessagePool(MessagePool messagePool) {
		this.messagePool = messagePool;
	}

	/**
	 * Sets the messagePool to {@code null}.
	 */
	public void unsetMessagePool() {
		this.messagePool = null;
	}

	/**
	 * @return the mediaCommManager
	 */
	public MediaCommClientManager getMediaCommManager() {
		return this.mediaCommManager;
	}

	/**
	 * @param mediaCommManager the mediaCommManager to set
	 */
	public void setMediaCommManager(MediaCommClientManager mediaCommManager) {
		this.mediaCommManager = mediaCommManager;
	}

	/**
	 * Sets the mediaCommManager to the "no data" implementation.
	 */
	public void unsetMediaCommManager() {
		// Unlike configuration, this unset stores the no-op manager instead of null, so
		// getMediaCommManager returns non-null after teardown. It is still null before the first
		// set.
		this.mediaCommManager = MediaCommClientManager.NO_MEDIA_COMM_CLIENT_MANAGER;
	}

	/**
	 * @return the defaultDownloadExecutor
	 */
	public Executor getDefaultDownloadExecutor() {
		return this.defaultDownloadExecutor;
	}

	/**
	 * @param defaultDownloadExecutor the defaultDownloadExecutor to set
	 */
	public void setDefaultDownloadExecutor(Executor defaultDownloadExecutor) {
		this.defaultDownloadExecutor = defaultDownloadExecutor;
	}

	/**
	 * Sets the defaultDownloadExecutor to the "no operation" implementation.
	 */
	public void unsetDefaultDownloadExecutor() {
		// Both executors fall back to the same NO_EXECUTOR constant when unset.
		this.defaultDownloadExecutor = Executor.NO_EXECUTOR;
	}

	/**
	 * @return the defaultWorkExecutor
	 */
	public Executor getDefaultWorkExecutor() {
		return this.defaultWorkExecutor;
	}

	/**
	 * @param defaultWorkExecutor the defaultWorkExecutor to set
	 */
	public void setDefaultWorkExecutor(Executor defaultWorkExecutor) {
		this.defaultWorkExecutor = defaultWorkExecutor;
	}

	/**
	 * Sets the defaultWorkExecutor to the "no operation" implementation.
	 */
	public void unsetDefaultWorkExecutor() {
		this.defaultWorkExecutor = Executor.NO_EXECUTOR;
	}

	/**
	 * @return the imageProductionConfiguration
	 */
	public ImageProductionConfiguration getImageProductionConfiguration() {
		return this.imageProductionConfiguration;
	}

	/**
	 * @param imageProductionConfiguration the imageProductionConfiguration to set
	 */
	public void setImageProductionConfiguration(ImageProductionConfiguration imageProductionConfiguration) {
		this.imageProductionConfiguration = imageProductionConfiguration;
	}

	/**
	 * Sets the imageProductionConfiguration to {@code null}.
	 */
	public void unsetImageProductionConfiguration() {
		this.imageProductionConfiguration = null;
	}

	/**
	 * @return the imageProducerFactory
	 */
	public ImageProducerFactory getImageProducerFactory() {
		return this.imageProducerFactory;
	}

	/**
	 * @param imageProducerFactory the imageProducerFactory to set
	 */
	public void setImageProducerFactory(ImageProducerFactory imageProducerFactory) {
		this.imageProducerFactory = imageProducerFactory;
	}

	/**
	 * Sets the imageProducerFactory to the "no image producer factory" implementation.
	 */
	public void unsetImageProducerFactory() {
		// Unset stores the no-op factory rather than null, like the executors and the media
		// manager.
		this.imageProducerFactory = ImageProducerFactory.NO_IMAGE_PRODUCER_FACTORY;
	}

	/**
	 * @return the viewer
	 */
	public Viewer getViewer() {
		return this.viewer;
	}

	/**
	 * @param viewer the viewer to set
	 */
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Sets the viewer to {@code null}.
	 */
	public void unsetViewer() {
		this.viewer = null;
	}

	/**
	 * @return the defaultErrorHandler
	 */
	public ErrorHandler getDefaultErrorHandler() {
		return this.defaultErrorHandler;
	}

	/**
	 * @param defaultErrorHandler the defaultErrorHandler to set
	 */
	public void setDefaultErrorHandler(ErrorHandler defaultErrorHandler) {
		this.defaultErrorHandler = defaultErrorHandler;
	}

	/**
	 * Sets the defaultErrorHandler to {@code null}.
	 */
	public void unsetDefaultErrorHandler() {
		// The error handler goes back to null on unset, not to a no-op instance.
		this.defaultErrorHandler = null;
	}

	/**
	 * @return the components
	 */
	public Iterable<Component> getComponents() {
		return this.components;
	}

	/**
	 * @param components the components to set
	 */
	public void setComponents(Iterable<Component> components) {
		// The reference is stored as passed, and there is no unset method for it.
		this.components = components;
	}

	/**
	 * @return the localViewerMode
	 */
	public boolean isLocalViewerMode() {
		return this.localViewerMode;
	}

	/**
	 * @param localViewerMode the localViewerMode to set
	 */
	public void setLocalViewerMode(boolean localViewerMode) {
		// False by default, which selects the hosted set of components and functionalities in
		// ViewerLifecycleBuilder.
		this.localViewerMode = localViewerMode;
	}

}
