/*
 * String key-value parameter store; putParameter returns the store so calls can chain.
 */
package com.quatetix.mscope.common.standalone;

import java.util.Map;

public interface ConfigParameters {
    
    String getParameter(String param);
    ConfigParameters putParameter(String param, String value);
    
    Map<String, String> getAllParameters();

}
