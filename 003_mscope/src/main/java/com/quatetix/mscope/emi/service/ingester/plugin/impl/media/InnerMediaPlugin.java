package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.util.Map;

/**
 * An interface for "inner plugins" that know how to handle specific formats.
 */
interface InnerMediaPlugin {
	/** 
	 * Indicates whether this plugin is applicable to specified format.
	 * @param file file to process
	 * @param vi virtual image representing this file 
	 * @return true if this plugin can work on this format
	 * @throws MScopeException if virtual image cannot be created for contained slide image
	 */
	boolean isSupported(IngesterFile file, VirtualImage vi) throws MScopeException;
	
	/** 
	 * Executes the plugin.
	 * @param abstractPlugin top-level plugin to interact with parameters
	 * @param context passed context
	 * @param file file that is ingested
	 * @param vi virtual image representing this file 
	 * @param quality quality to use
	 * @return true if plugin is used in the chain, false otherwise 
	 * @throws Exception if plugin cannot work for some reason
	 */
	boolean execute(AbstractPlugin abstractPlugin, Map<String, Object> context, IngesterFile file, VirtualImage vi, float quality) throws Exception;
}
