package com.quatetix.mscope.emi.service.ingester.plugin.impl;

import com.quatetix.mscope.common.framework.plugin.impl.filesystem.FTPUploadPlugin;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.util.Map;

/**
 * An ingester plugin to modify the behavior of the FTPUploadPlugin parent so that
 * it always uploads the current file that is being processed by this ingester
 * being called.  The current FTPUploadPlugin works like other Plugins-- the
 * FilesToUpload variable of the runtime parameters lists the files to upload.
 * 
 * For consistency though with ingester plugins, this implementation is identical
 * to the FTPUploadPlugin, except it replaces the FilesToUpload runtime parameter.
 * We want the name of the file being processed to be what is uploaded.
 */
public class FTPUploadIngesterPlugin extends com.quatetix.mscope.common.framework.plugin.impl.filesystem.FTPUploadPlugin
{
    /**
    *
    * Replaces the runtime parameter 'FilesToUpload' within the runtime map with
    * name of the current IngesterFile being processed.
    * 
    * @param runtime The runtime context; its FilesToUpload entry is overwritten here.
    * @throws Exception Thrown if any failure occurs in this plugin.
    */
    @Override
    public void execute(Map<String, Object> runtime) throws Exception
    {
        //get current file being processed by ingester to use as the file to upload
        IngesterFile fileToUpload = IngesterPluginUtil.getIngesterFile(runtime);
        // The entry is replaced, not merged, so any FilesToUpload list from the configuration is
        // dropped and only the file this ingester is processing gets uploaded.
        runtime.put("FilesToUpload", fileToUpload.getFilename());
        
        // The parent reads FilesToUpload from this map, so the put has to happen before this call.
        super.execute(runtime);
    }
}
