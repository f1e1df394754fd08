/*
 * Forwards turbo-mode generation to the media server instead of running it locally. After the
 * format check, it builds one remote plugin request that names TurboModeIngesterPlugin and carries
 * the slide's filename as its only parameter. It then submits the request through the
 * mscMediaServerApiImpl bean, which it fetches from the Spring ApplicationContext stored in the
 * run context.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.util.SerialNameValuePair;
import com.quatetix.mscope.emapiclient.MscMediaServerApi;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.RemotePluginDto;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class TurboModeProxyPlugin extends AbstractPlugin {
   private static final Logger log = Logger.getLogger(TurboModeProxyPlugin.class);
   
   @Override
   public void execute(Map<String, Object> context) throws Exception {
      // call super so the parameters can be used as is in this class
      super.setRuntimeContext(context);

      IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
      
      // skip now if not supported
      if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
         return;
      }
      
      log.info("Sending remote request to generate turbo mode for: " + file.getFilename());
      
      List<RemotePluginDto> plugins = preparePluginList(file.getFilename());
      // The run context must carry the Spring ApplicationContext under this key; a missing entry
      // makes the getBean call below fail.
      ApplicationContext ac = (ApplicationContext) context.get("ApplicationContext");
      MscMediaServerApi mediaServerApi = (MscMediaServerApi) ac.getBean("mscMediaServerApiImpl");
      mediaServerApi.executeRemotePlugins(100, plugins);
   }

   private List<RemotePluginDto> preparePluginList(String slideFileName) {
      RemotePluginDto remotePluginDto = new RemotePluginDto();
      remotePluginDto.setPluginRef("TurboModeIngesterPlugin");
      // Only the file name is sent, not the full path, so the remote side has to resolve it on its
      // own.
      remotePluginDto.setParameters(Arrays.asList(
            new SerialNameValuePair("filename", slideFileName)
      ));
      return Arrays.asList(remotePluginDto);
   }
}
