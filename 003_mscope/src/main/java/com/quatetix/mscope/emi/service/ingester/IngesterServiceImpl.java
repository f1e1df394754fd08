/*
 * Ingests media by turning a file into an IngesterFile with a configurable extractor, adding the
 * media id and the caller's attributes, and running a plugin chain on a fresh context map that
 * holds the file under the key "IngesterFile". Afterwards the file is released from
 * VirtualImagePool unless it is a metadata file, and a garbage collection is requested. init must
 * run before any ingest, because it creates the extractor and reads the metadata attribute names;
 * the no-argument init also needs setConfigurationService to have been called first.
 */
package com.quatetix.mscope.emi.service.ingester;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.framework.plugin.Plugin;
import com.quatetix.mscope.common.framework.plugin.PluginChain;
import com.quatetix.mscope.common.framework.service.AbstractService;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractor;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IngesterServiceImpl extends AbstractService implements IngesterService {

    private static final Logger LOGGER = Logger.getLogger( IngesterService.class );

    private IngesterExtractor extractor;
    private ConfigurationService configurationService;
    private String[] metadataAttributes;

    public IngesterServiceImpl(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
	public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
		super.init(metaData, sync);
        LOGGER.debug("+--");
        LOGGER.debug("| Ingester Service:");
        // The IngesterExtractorClassname parameter names the class, which is built with its
        // no-argument constructor; a class that does not implement IngesterExtractor fails here
        // with ClassCastException.
        extractor = (IngesterExtractor)Class.forName(parameters.getParameterValue(
                "IngesterExtractorClassname", "com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractorImpl")).newInstance();
        // Names are split on commas without trimming, and the extractor compares them exactly, so
        // "A, B" yields " B", which never matches an attribute called B.
        metadataAttributes = parameters.getParameterValue("MetadataAttributes", "ScanScope ID,Series Instance UID,Instance Number").split(",");
        LOGGER.debug("+--");
    }

    public void init() throws Exception {
    	FrameworkMetaData mediaServerMetaData = configurationService.getMetaData();
    	ServiceMetaData serviceMetaData = mediaServerMetaData.getService("IngesterService"); 
    	
		this.init(serviceMetaData, null);
    	
    }
    
	@Override
	public void destroy() throws Exception {
        // Once this runs, ingest calls that need the extractor cannot work until init runs again.
        extractor = null;
		super.destroy();
	}

    @Override
    public void ingest(File file, Integer mediaId, Map<String, String> customAttributes) throws Exception {
        // Both overloads without a chain name use the PluginChainName parameter, which defaults to
        // DefaultPluginChain.
        ingest(file, mediaId,  parameters.getParameterValue("PluginChainName", "DefaultPluginChain"), customAttributes);
    }

    @Override
    public void ingest(File file, Integer mediaId, String pluginChainName, Map<String, String> customAttributes) throws Exception {
        IngesterFile ingesterFile = extractor.extract(file, metadataAttributes);

        ingesterFile.setMediaId(mediaId); // custom attribute used within pipeline
        if (customAttributes != null) {
            // addAttributes types these values by key, so passing a reserved key such as FILE_SIZE
            // as a String throws ClassCastException.
            ingesterFile.addAttributes(customAttributes); // custom attributes used within pipeline
        }

        ingest(ingesterFile, pluginChainName);
    }

    @Override
    public void ingest(IngesterFile ingesterFile) throws Exception {
        ingest(ingesterFile, parameters.getParameterValue("PluginChainName", "DefaultPluginChain"));
    }

    @Override
    public void ingest(IngesterFile ingesterFile, String pluginChainName) throws Exception {
        try {
            Map<String, Object> context = getDefaultContext();
            context.put("IngesterFile", ingesterFile);
            getPluginChain(pluginChainName).execute(context);
        } finally {
            if (!ingesterFile.isMetadataFile()) {
                VirtualImagePool.getInstance().removeIfPossible(ingesterFile.getFile());
            }
        }
        LOGGER.debug("Starting garbage collection");
        long startTime = System.currentTimeMillis();
        System.gc();
        LOGGER.debug("Execution completed in " + (System.currentTimeMillis() - startTime) + "ms");

    }


    @Override
    public boolean isPluginChainValid(String pluginChainName) {
        return getPluginChain(pluginChainName) != null;
    }

    @Override
    public String getRemoteURL() {
        return configurationService.getMetaData().getRemoteURL();
    }

    /**
     * Lists the names of the default chain's plugins, each followed by a colon, as in "A:B:", and
     * returns an empty string when parameters is null or getPluginChain returns null.
     */
    public String getConfigPluginChains()
    {
    	StringBuilder buf = new StringBuilder();
    	
    	if ( this.parameters != null )
    	{
	    	PluginChain pluginChain = getPluginChain( parameters.getParameterValue("PluginChainName", "DefaultPluginChain") );
	    	
	    	if ( pluginChain != null )
	    	{
	    		List<Plugin> plugins = pluginChain.getPlugins();
	    		
	    		for( Plugin plugin : plugins )
	    		{
	    			buf.append( plugin.getName() ).append( ":" );
	    		}
	    		
	    	}
    	}
    	
    	return buf.toString();
    }
    
    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * Called once per ingest; subclasses override it to seed the context.
     */
    protected Map<String, Object> getDefaultContext() {
        return new HashMap<String, Object>();
    }

}
