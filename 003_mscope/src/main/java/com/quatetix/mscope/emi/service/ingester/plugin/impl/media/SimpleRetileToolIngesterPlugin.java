/*
 * Retiles Leica slides in place using SimpleRetileTool at the quality passed in by the calling
 * media plugin. execute returns false without doing anything when isSupported rejects the image.
 * Otherwise it returns true, including when the image is already in MSCOPEJAR format and retiling
 * is skipped. Retile failures are logged with their stack trace and then rethrown to the caller.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.util.Map;

import org.apache.log4j.Logger;

class SimpleRetileToolIngesterPlugin implements InnerMediaPlugin {
   private static final Logger LOGGER = Logger.getLogger(SimpleRetileToolIngesterPlugin.class);

   @Override
   public boolean execute(AbstractPlugin abstractPlugin, Map<String, Object> context,
                          IngesterFile file, VirtualImage vi, float quality) throws Exception {
      if (!isSupported(file, vi)) {
         LOGGER.debug("Cannot run simple retiler tool plugin for slide [" + file.getFilename() + "]");
         return false;
      }

      if (!vi.isFormat("MSCOPEJAR")) {
         try {
            SimpleRetileTool.retile(file.getFile(), quality);
         } catch (Exception e) {
            LOGGER.error("Simple retiler tool plugin failed", e);
            throw e;
         }
      }

      return true;
   }

   @Override
   public boolean isSupported(IngesterFile file, VirtualImage vi) throws MScopeException {
      return vi.isFormat("LEICA");
   }
}
