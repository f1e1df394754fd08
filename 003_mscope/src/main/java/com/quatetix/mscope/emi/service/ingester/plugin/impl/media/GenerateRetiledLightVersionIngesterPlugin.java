/*
 * Inner media plugin that accepts the formats listed in isSupported, or images whose manufacturer
 * matches the one checked there. It retiles them with a SingleLayerRetiler at the given quality,
 * writing against the ingested file. An accepted image already in MSCOPEJAR format is reported
 * done without retiling.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.tool.retiling.Retiler;
import com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer.SingleLayerRetiler;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;

import java.util.Map;

import org.apache.log4j.Logger;

class GenerateRetiledLightVersionIngesterPlugin implements InnerMediaPlugin {
  private static final Logger LOGGER = Logger.getLogger(GenerateRetiledLightVersionIngesterPlugin.class);

  @Override
  public boolean execute(
      AbstractPlugin abstractPlugin,
      Map<String, Object> context,
      IngesterFile file,
      VirtualImage vi,
      float quality) throws Exception {

    // Returning false lets the calling plugin move on to the next inner plugin.
    if (!this.isSupported(file, vi)) {
      LOGGER.debug(
          "Cannot run retiling light version plugin for slide ["
              + file.getFilename() + "]");
      return false;
    }

    // An MSCOPEJAR image can pass isSupported only through the manufacturer check, and it counts
    // as handled without being retiled.
    if (!vi.isFormat("MSCOPEJAR")) {
      try {
        Retiler retiler = new SingleLayerRetiler(quality);

        retiler.retile(vi, file.getFile());
      } catch (Exception e) {
        LOGGER.error("Light version plugin failed", e);
        // Rethrown so the calling plugin stops rather than trying later plugins on a failed slide.
        throw e;
      }
    }

    return true;
  }

  @Override
  public boolean isSupported(
      IngesterFile file,
      VirtualImage vi)
      throws MScopeException {
    return vi.isFormat("ZEISS")
        || vi.isFormat("BIOVIEW")
        || vi.isFormat("BACUS")
        || vi.isFormat("MIKROSCAN")
        || vi.isFormat("IDEXX-FS")
        || vi.isFormat("SVS")
        || vi.isFormat("VIEWSIQ")
        || vi.isFormat("DICOM")
        || "HAMAMATSU".equals(vi.getManufacturer());
  }
}
