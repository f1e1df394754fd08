package com.quatetix.mscope.emapiclient.media.output;

import com.quatetix.mscope.common.util.NameValuePair;

import java.util.List;

/**
 * The common base of all outputs: each carries name/value headers, whatever its body.
 */
public interface Output {

    /**
     * 
     * @return list of name value headers for this media output
     */
    public List<NameValuePair> getHeaders();
	
}
