package com.quatetix.mscope.commonviewer.plugin;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.commonviewer.bridge.MediaToPluginBridge;
import com.quatetix.mscope.emi.data.IngesterFile;

import java.io.File;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class NotifyNGModelPlugin extends AbstractPlugin {

  private final static Logger LOGGER = Logger.getLogger(NotifyNGModelPlugin.class);

  @Override
  public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
    super.init(metaData, sync);
  }

  @Override
  public void execute(Map<String, Object> context) throws Exception {
    // Get the relative image name
    String reference;
    String dirGroupTag;
    long filesize = 0;
    
    // Determine from context, or setting
    IngesterFile ingesterFile = getIngesterFile(context);
    // An IngesterFile supplies the file name, group tag and size. Otherwise the plain reference
    // serves as both name and group tag, and the size stays 0.
    if (ingesterFile != null) {
      reference = ingesterFile.getFilename();
      dirGroupTag = ingesterFile.getReference();
    } else {
      reference = getReference(context);
      dirGroupTag = reference;
    }
    
    // A null reference is logged as "null" here and then makes new File throw
    // NullPointerException.
    LOGGER.info("INGEST: " + reference);
    if (ingesterFile != null) {
      filesize = ingesterFile.getFilesize();
    }

    // notify the media list to add a new filename
    MediaToPluginBridge.getInstance().getMediaController().enqueueMedia(new File(reference), dirGroupTag, filesize);
  }

  /**
   * Pull the reference out of the context.
   */
  private String getReference(Map context) {

    // getIngesterFile reads the same Reference.Context.Key parameter with another default. Once
    // that key is configured, both methods look up the same context entry.
    String refContext = parameters.getParameterValue("Reference.Context.Key", "Reference");
    String refContextProperty = parameters.getParameterValue("Reference.Context.Property", (String) null);
    String reference = null;
    // If the property is defined then extract it from the context object
    Object referenceObj = context.get(refContext);
    // With a property name set, the context object is read as a bean. Without one, the entry
    // itself must be a String, or the cast below throws and is not caught.
    if (refContextProperty != null) {
      try {
        // On any failure the error is logged and rethrown with its cause.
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

  /**
   * Pull the IngesterFile out of the context (if possible)
   */
  private IngesterFile getIngesterFile(Map context) {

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
}
