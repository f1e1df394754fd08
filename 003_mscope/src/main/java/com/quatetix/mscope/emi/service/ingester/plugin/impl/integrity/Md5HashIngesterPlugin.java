package com.quatetix.mscope.emi.service.ingester.plugin.impl.integrity;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.twmacinta.util.MD5;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A plugin that generates the MD5 hash of slide files and stores it on the
 * ingester file.
 */
public class Md5HashIngesterPlugin extends AbstractPlugin
{
    public static final Logger log = Logger.getLogger(Md5HashIngesterPlugin.class);
    
    /** Multiplier when calculating one megabyte */
    private static final long ONE_MEG = 1024l * 1024l;

    /**
    * Executes the plugin and stores the hash.  Will not run if the slide is
    * multi-file or if the slide file exceeds the size threshold
    */
    @Override
    public void execute(Map<String, Object> runtimeContext) throws Exception
    {
        IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(runtimeContext);
        
        // One file's hash cannot stand for a slide spread over several files. In that case the
        // hash is left as it was.
        if (ingesterFile.getMediaFiles().size() > 1) {
            log.info("Multi-file media, skipping md5 hash generation");
            return;
        }
        
        // The threshold is in megabytes. The default 4096 allows up to 4096 * 1,048,576 =
        // 4,294,967,296 bytes.
        long filesizeThreshold = parameters.getParameterValue("FilesizeThreshold", Long.valueOf(4096l));
        
        // A file exactly at the limit is still hashed.
        if (ingesterFile.getFilesize() > (filesizeThreshold * ONE_MEG)) {
            log.info("File size exceeds limit of " + filesizeThreshold + "MB, skipping md5 hash generation");
            return;
        }
        
        // The hex digest is upper-cased before it is stored.
        String md5String = MD5.asHex(MD5.getHash(ingesterFile.getFile())).toUpperCase();
        log.debug("md5 output: " + md5String);
        ingesterFile.setMd5hash(md5String);
    }
}
