/*
 * The ingester step looks up the IngesterFile in the context and handles two cases. For a format
 * not enabled by its parameters, no light version is built; a file convertible on the fly may
 * still be reported ready to the remote server. Otherwise it evicts any cached virtual image,
 * checks out a fresh one and offers it to the inner media plugins in list order. The first plugin
 * that returns true ends the search, and the server is then notified when a remote URL is
 * configured. The virtual image is checked back in and evicted in a finally block; the static
 * isSupported consults the same plugin list.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.util.IngesterUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generates the light version of the whole slide image by trying several inner media plugins in turn; the first
 * one that handles the slide produces it.
 */
public class GenerateLightVersionIngesterPlugin extends AbstractPlugin {

  private static final Logger LOGGER =
      Logger.getLogger(
              GenerateLightVersionIngesterPlugin.class);

  /**
   * Used when the Quality parameter is absent; the value goes unchanged to every inner plugin.
   */
  private static final float DEFAULT_QUALITY = 0.8f;

  private static final String QUALITY_KEY = "Quality";

  /**
   * List order decides which plugin handles a slide, since the first execute returning true stops
   * the search; the instances are static and shared by all calls.
   */
  private static final List<InnerMediaPlugin> INNER_MEDIA_PLUGIN_LIST =
      Arrays.asList(new GenerateIsyntaxSDKLightVersionIngesterPlugin(),
                    new GenerateZeissSDKLightVersionIngesterPlugin(),
                    new MoticConversionIngesterPlugin(),
                    new GenerateRetiledLightVersionIngesterPlugin(),
                    new SimpleRetileToolIngesterPlugin());

  @Override
  public void execute(
      Map<String, Object> context)
      throws Exception {
    IngesterFile file = IngesterPluginUtil.getIngesterFile(context);

    if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
      // An unsupported file with an on-the-fly-convertible extension gets no light version, but is
      // reported ready when its image qualifies and a remote URL is set.
      if (IngesterUtil.isOtfConversionCompatibleExt(file.getFilename())) {
        VirtualImage vi = null;
        try {
          vi = VirtualImagePool.getInstance().checkoutVirtualImage(file.getFile(), -1.0F, false);

          if (IngesterUtil.isOtfConversionCompatible(vi)
              && !StringUtils.isEmpty(getConfigMetaData().getRemoteURL())) {
            ConfigurationUtil.getMscServerApi(getConfigMetaData().getRemoteURL())
                .setSlideLightVersionReady(file.getFilename());
          }
        } finally {
          // Checks the image back in so the pool entry is released even if the notification
          // throws.
          if (vi != null) {
            VirtualImagePool.getInstance().checkinVirtualImage(vi);
          }
        }
      }

      return;
    }

    LOGGER.info(
        "Light version plugin: generating light version for slide ["
            + file.getFilename()
            + "]");

    float quality =
        parameters.getParameterValue(
            QUALITY_KEY,
            DEFAULT_QUALITY);

    VirtualImage vi = null;
    try {
      // We need to remove the file to make sure it isn't cached prior to the ingestion.
      VirtualImagePool.getInstance().removeIfPossible(file.getFile());

      vi =
          VirtualImagePool.getInstance().checkoutVirtualImage(
              file.getFile(),
              -1.0F,
              false);

      for (InnerMediaPlugin innerMediaPlugin : INNER_MEDIA_PLUGIN_LIST) {
        // A false result means the plugin declined; an exception propagates, skips the remaining
        // plugins and still runs the finally block.
        if (innerMediaPlugin.execute(this, context, file, vi, quality)) {

          LOGGER.info(
              "Light version plugin: generated light version for slide ["
                  + file.getFilename()
                  + "]");

          /*
           * Only notify of success when remoteURL is set
           */
          if (!StringUtils.isEmpty(getConfigMetaData().getRemoteURL())) {
            // A notification failure is only logged, so the generated light version still counts
            // as done.
            try {
              ConfigurationUtil.getMscServerApi(getConfigMetaData().getRemoteURL())
                  .setSlideLightVersionReady(file.getFilename());
            } catch (Exception e) {
              LOGGER.error("Light version plugin notification failed", e);
            }
          }

          return;
        }
      }
    } finally {
      if (vi != null) {
        try {
          VirtualImagePool.getInstance().checkinVirtualImage(vi);
          // Evicts the file again after check-in, matching the removal made before checkout;
          // errors here are logged and not rethrown.
          VirtualImagePool.getInstance().removeIfPossible(file.getFile());
        } catch (Exception e) {
          LOGGER.error("Unable to checkin virtual image.", e);
        }
      }
    }
  }

  /**
   * True only when the file's format is enabled by the parameters and at least one inner plugin
   * accepts the image.
   */
  static boolean isSupported(IngesterFile file, VirtualImage vi, Parameters parameters) throws MScopeException {
    if (IngesterPluginUtil.isSupportedFormat(file, parameters)) {
      for (InnerMediaPlugin innerMediaPlugin : INNER_MEDIA_PLUGIN_LIST) {
        if (innerMediaPlugin.isSupported(file, vi)) {
          return true;
        }
      }
    }

    return false;
  }
}
