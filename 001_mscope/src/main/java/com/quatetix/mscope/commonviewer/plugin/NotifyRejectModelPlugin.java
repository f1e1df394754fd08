package com.quatetix.mscope.commonviewer.plugin;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.commonviewer.bridge.MediaToPluginBridge;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.emi.data.IngesterFile;

import java.io.File;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class NotifyRejectModelPlugin extends AbstractPlugin {

  private final static Logger LOGGER = Logger.getLogger(NotifyRejectModelPlugin.class);

  @Override
  public void execute(Map<String, Object> context) throws Exception {

    // Get the relative image name
    String reference;

    // Determine from context, or setting
    IngesterFile ingesterFile = getIngesterFile(context);
    // Only the file name matters for removal: no group tag or size is read, unlike the enqueue
    // path.
    if (ingesterFile != null) {
      reference = ingesterFile.getFilename();
    } else {
      reference = getReference(context);
    }

    // The box is built from the reference alone. It has to match the entry added on ingest for
    // removeMedia to find it.
    MediaBox box = new MediaBoxImpl(new File(reference), reference);
    // notify the media list to remove an old filename
    MediaToPluginBridge.getInstance().getMediaController().removeMedia(box);
  }

  /**
   * Pull the IngesterFile out of the context (if possible)
   */
  private IngesterFile getIngesterFile(Map context) {

    // Shares the Reference.Context.Key parameter with getReference, which has another default.
    // Once configured, both look up the same context entry.
    String refContext = parameters.getParameterValue("Reference.Context.Key", "IngesterFile");
    
    IngesterFile ingesterFile = null;
    try {
      // A value of another type raises ClassCastException. It is logged and null is returned, so
      // execute falls back to getReference.
      ingesterFile = (IngesterFile)context.get(refContext);
    } catch(Exception ex) {
      LOGGER.error("Unable to extract ingester file: [Key=" + refContext + "]");
    }
    return ingesterFile;
  }

  /**
   * Pull the reference out of the context.
   */
  private String getReference(Map context) {

    String refContext = parameters.getParameterValue("Reference.Context.Key", "Reference");
    String refContextProperty = parameters.getParameterValue("Reference.Context.Property", (String) null);
    String reference = null;
    // If the property is defined then extract it from the context object
    Object referenceObj = context.get(refContext);
    // With a property name set, the context object is read as a bean and failures are logged and
    // rethrown with their cause. Without one, the entry must be a String, or the uncaught cast fails.
    if (refContextProperty != null) {
      try {
        reference = BeanUtils.getProperty(referenceObj, refContextProperty);
      } catch(Exception ex) {
        LOGGER.error("Unable to extract reference: [Key=" + refContext + "] [Property=" + refContextProperty + "]", ex);
        throw new IllegalStateException("Unable to extract reference: [Key=" + refContext + "] [Property=" + refContextProperty + "]", ex);
      }
    } else {
      reference = (String)referenceObj;
    }
    return reference;
  }
}
