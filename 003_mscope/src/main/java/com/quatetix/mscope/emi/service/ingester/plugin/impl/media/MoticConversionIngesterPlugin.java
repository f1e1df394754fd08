/*
 * Converts a Motic file container into an mScope jar through MoticJarConverter, operating on the
 * ingested file in place. A file counts as Motic only by its ".mds" name suffix. For any other
 * file, execute returns false without converting; after a conversion that does not throw, it
 * returns true.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.motic.MoticJarConverter;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Plugin that converts Motic file container to mScope jar.
 */
class MoticConversionIngesterPlugin implements InnerMediaPlugin {
	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(MoticConversionIngesterPlugin.class);
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(AbstractPlugin abstractPlugin, Map<String, Object> context, IngesterFile file, VirtualImage vi, float quality) throws Exception {
		if (!isSupported(file, vi)) {
			LOGGER.debug("Input file is not a Motic file, skipping.");
			return false;
		}
		
		LOGGER.info("Converting Motic file container to mScopeJar");
		MoticJarConverter.convert(file.getFile());
		return true;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSupported(IngesterFile file, VirtualImage vi) throws MScopeException {
		// The suffix test is case-sensitive, so a file named "SLIDE.MDS" is not treated as a Motic
		// file.
		return file.getFile().getName().endsWith(".mds");
	}
}
