package com.quatetix.mscope.emi.service.ingester.plugin.impl.reference;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.NonFatalPluginException;

import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * MediaReferenceRenamerIngesterPlugin is responsible for replacing portions of
 * the {@link IngesterFile}'s reference. It extracts two parameters from the
 * custom attributes of the ingested file:
 * 
 * 'medianame.renamer.regex' : The regular expression string which will be used
 * to match (and partially match) against the reference of the file.
 * 'medianame.renamer.replacement' : The (possibly partial) replacement
 * expression that will be appended to the new reference. If this value contains a
 * capture such as '$1', it will utilize the values set by the given regular
 * expression code.
 */
public class MediaReferenceRenamerIngesterPlugin extends AbstractPlugin {
    
    private static final Logger LOGGER = Logger
	.getLogger(MediaReferenceRenamerIngesterPlugin.class);

    private static final String MEDIA_NAME_RENAMER_REGEX_PARAMETER = "medianame.renamer.regex";
    private static final String MEDIA_NAME_RENAMER_REGEX_REPLACE_PARAMETER = "medianame.renamer.replacement";


    /**
     * Performs the update of the 'reference' attribute.
     */
    @Override
    public void execute(Map<String, Object> context) throws Exception {
	// Any failure below, including a reference the regex does not match, is rethrown as
	// NonFatalPluginException.
	try {
	    IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(context);

	    String oldReference = ingesterFile.getReference();
	    // Both values come from the file's custom attributes; if either is absent or empty the
	    // reference is left unchanged.
	    String renameRegex = getParameter(MEDIA_NAME_RENAMER_REGEX_PARAMETER, ingesterFile);
	    String renameReplacement = getParameter(MEDIA_NAME_RENAMER_REGEX_REPLACE_PARAMETER, ingesterFile);

	    //nothing to do if the parameters are missing
	    if (StringUtils.isEmpty(renameRegex) || StringUtils.isEmpty(renameReplacement)){
		 return;
	    }
	    
	    //Decode the url-encoded parameters (e.g. '~.*?_(\d+)-\d+~--> %7E.*%3F_%28%5Cd%2B%29-%5Cd%2B%7E') 
	    renameRegex = URLDecoder.decode(renameRegex, "UTF-8");
	    renameReplacement = URLDecoder.decode(renameReplacement, "UTF-8");
		
	    //apply the regex to the reference
	    Pattern pattern = Pattern.compile(renameRegex);
	    StringBuffer buffer = new StringBuffer();
	    // The new reference is the text before the first match plus the expanded replacement, and
	    // text after the match is dropped. Example: "clip_42-7.mp4" with regex ".*?_(\d+)-\d+" and
	    // replacement "$1" becomes "42".
	    Matcher m = pattern.matcher( ingesterFile.getReference() );
	    // With no match, appendReplacement throws IllegalStateException, which ends up as a
	    // NonFatalPluginException.
	    m.find();
	    m.appendReplacement(buffer, renameReplacement);
	    
	    //updating the reference
	    ingesterFile.setReference(buffer.toString());
	    LOGGER.info("Renamed: [" + oldReference +"] --> [" + buffer.toString() + "]");
	} catch (Throwable ex) {
	    throw new NonFatalPluginException(ex);
	}
    }
    
    /**
     * Returns the value of the first attribute with this exact name, or null when there is none.
     */
    private String getParameter(String name, IngesterFile ingesterFile){
	for (NameValuePair nameValuePair : ingesterFile.getCustomAttributes()) {
	    if (nameValuePair.getName().equals(name)){
		return nameValuePair.getValue();
	    }
	}
   	    
	return null;	
    }

}
