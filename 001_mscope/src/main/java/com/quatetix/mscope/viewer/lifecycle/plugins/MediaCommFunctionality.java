/*
 * Creates and shares a media-comm client manager through two lifecycle plugins that both use the
 * outer field manager. In infrastructure setup, MediaCommClientManagerPlugin creates the manager
 * and publishes it on the data exchange. On stop, that plugin unpublishes it, destroys it and
 * clears the field. MediaCommImagePlugin does nothing at start, and on stop it stops every client
 * the manager holds. Its stop therefore needs manager to still be set, which means it must run
 * before the manager plugin's stop.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.lifecycle.LifecyclePluginException;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManagerImpl;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

public class MediaCommFunctionality extends AbstractViewerFunctionality{

	public static final int STAGE_POSITION = 0;

	/**
	 * Set by MediaCommClientManagerPlugin.doStart and cleared to null by its doStop; read by
	 * MediaCommImagePlugin.doStop.
	 */
	private MediaCommClientManagerImpl manager;

	public MediaCommFunctionality(
			LifecycleDataExchange dataExchange) {
		super(dataExchange);
		addPlugin(new MediaCommClientManagerPlugin());
		addPlugin(new MediaCommImagePlugin());
	}
	
	 private class MediaCommClientManagerPlugin extends AbstractViewerLifecyclePlugin {

			private MediaCommClientManagerPlugin() {
				super(MediaCommFunctionality.this);
				
			}

			@Override
			protected void doStart() throws LifecyclePluginException {
				MediaCommFunctionality.this.manager = new MediaCommClientManagerImpl();
				MediaCommFunctionality.this.dataExchange.setMediaCommManager(manager);
			}

			@Override
			protected void doStop() throws LifecyclePluginException {
				 MediaCommFunctionality.this.dataExchange.unsetMediaCommManager();
				 // The null check lets doStop run when doStart never ran, or when stop is called a
				 // second time.
				 if (manager != null) {
					 manager.destroy();
					 manager=null;
	                }
	       
			}

			@Override
			public ViewerLifecycleStage getStage() {
				return ViewerLifecycleStage.INFRASTRUCTURE_SETUP;
			}

			@Override
			public int getPosition() {
				return MediaCommFunctionality.STAGE_POSITION;
			}

	 }
	 
	 private class MediaCommImagePlugin extends AbstractViewerLifecyclePlugin {

		
			private MediaCommImagePlugin() {
				super(MediaCommFunctionality.this);
				
			}

			@Override
			protected void doStart() throws LifecyclePluginException {
			
			}

			/**
			 * Dereferences manager without a check, so this must run while
			 * MediaCommClientManagerPlugin still holds a manager, i.e. before its doStop.
			 */
			@Override
			protected void doStop() throws LifecyclePluginException {
				//Stop the mediaCommClients here.
				for(MediaCommClient mediaCommClient:MediaCommFunctionality.this.manager.getMediaCommClients()){
					mediaCommClient.stop();
				}
			}

			@Override
			public ViewerLifecycleStage getStage() {
				return ViewerLifecycleStage.AUXILIARY_SETUP;
			}

			@Override
			public int getPosition() {
				return MediaCommFunctionality.STAGE_POSITION;
			}

	 }
	 
}
