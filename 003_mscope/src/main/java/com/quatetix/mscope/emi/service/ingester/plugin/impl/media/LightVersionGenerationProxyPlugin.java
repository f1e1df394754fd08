/*
 * Forwards light version generation for the ingested file to a remote server. It checks out a
 * virtual image for the file and asks GenerateLightVersionIngesterPlugin.isSupported, with this
 * plugin's parameters, whether the slide qualifies. If it does, it looks up the media server API
 * bean from the context and sends a list of two remote plugin requests: light version generation
 * followed by thumbnail generation. Whenever a virtual image was checked out, it is checked back
 * in afterwards whether or not the request succeeded.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.util.SerialNameValuePair;
import com.quatetix.mscope.emapiclient.MscMediaServerApi;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.RemotePluginDto;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.util.SpringBeanFactoryUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A plugin that forwards execution to remote light version generation plugin server.
 */
public class LightVersionGenerationProxyPlugin extends AbstractPlugin {
    
	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(LightVersionGenerationProxyPlugin.class);
	
	/**
	 * Main entry point into this plugin.
	 * @param context context to process
	 * @throws Exception in case of problem with execution
	 */
	@Override
	public void execute(Map<String, Object> context) throws Exception {
		IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
		VirtualImage vi = null;
		try {
			// If checkout throws, vi stays null, so the finally block skips check-in for an image
			// that was never obtained.
			vi = VirtualImagePool.getInstance().checkoutVirtualImage(file.getFile(), -1.0f, false);
			if (GenerateLightVersionIngesterPlugin.isSupported(file, vi, parameters)) {
				LOGGER.info("Sending remote request to generate light version for slide: " + file.getFilename());
				
				List<RemotePluginDto> plugins = prepareLightVersionPluginList(file.getFilename());
				
				MscMediaServerApi mediaServerApi = (MscMediaServerApi)SpringBeanFactoryUtil.getBean(context, "mscMediaServerApiImpl");
				// Both remote plugin descriptions go out in a single call, in the list order built
				// by prepareLightVersionPluginList.
				mediaServerApi.executeRemotePlugins(100, plugins);
			}
		} finally {
			if (vi != null) {
				try {
					// Check-in happens before the pool removal attempt, and an exception from
					// either is logged and swallowed so it cannot replace an exception from the
					// try block.
					VirtualImagePool.getInstance().checkinVirtualImage(vi);
					VirtualImagePool.getInstance().removeIfPossible(file.getFile());
				}catch (Exception ex) {
					LOGGER.error("Unable to checkin virtual image.", ex);
				}
			}
		}	
	}

	/**
	 * This method generates the remote plugin list for light version and thumbnail generation.
	 */
	private List<RemotePluginDto> prepareLightVersionPluginList(String slideFileName) {
		RemotePluginDto remotePluginDto = new RemotePluginDto();
		remotePluginDto.setPluginRef("GenerateLightVersionIngesterPlugin");
		SerialNameValuePair pair = new SerialNameValuePair("filename", slideFileName);
		// This single-entry list is shared by both DTOs, so both remote plugins receive the same
		// "filename" parameter set to the slide file name.
		List<SerialNameValuePair> parameters = Arrays.asList(pair);
		remotePluginDto.setParameters(parameters);
		
		RemotePluginDto remoteThumbDto = new RemotePluginDto();
		remoteThumbDto.setPluginRef("GenerateThumbnailsIngesterPlugin");
		remoteThumbDto.setParameters(parameters);
		return Arrays.asList(remotePluginDto, remoteThumbDto);
	}
}
