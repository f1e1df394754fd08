/*
 * Config parameters backed by a Properties object, filled by fetching configUrl over HTTP with the
 * session id and parsing the body as UTF-8 properties text. Until loadProperties succeeds, the
 * store holds only values added through putParameter. An error key returned by the server becomes
 * a ConfigParameterException of a matching type.
 */
package com.quatetix.mscope.common.standalone;

import com.quatetix.mscope.common.PropertiesUtil;
import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException.ErrorType;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesConfigParameters implements ConfigParameters {

    private static final Logger LOGGER = Logger.getLogger(PropertiesConfigParameters.class);

    private static final String EMPTY_STRING = "";

    private static final String PARAMETER_ERROR = "error";
    private static final String PARAMETER_ERROR_CODE_NOVALIDLICENSE = "nolicense";
    private static final String PARAMETER_ERROR_CODE_NOREFERENCE = "noreference";
    private static final String PARAMETER_ERROR_CODE_DEFAULT = "unknown";
    
    private static final String UNAUTHORIZED_ACCESS = "unauthorized_access";

    private final String configUrl;
    private final Properties configProperties;
    private final String sessionId;

    /**
     * Performs no I/O despite the declared exceptions; fetching happens only in loadProperties.
     */
    public PropertiesConfigParameters(String configUrl, String sessionId) throws IOException,
            com.quatetix.mscope.common.security.SecurityException {

        this.configUrl = configUrl;
        this.configProperties = new Properties();
        this.sessionId = sessionId;
    }

    @Override
    public String getParameter(String param) {
        // A missing key maps to an empty string, so callers cannot tell an absent key from an
        // empty value.
        String result = configProperties.getProperty(param);
        if (result == null) {
            return EMPTY_STRING;
        } else {
            // Every found value is logged at info level.
            LOGGER.info("Found property for name: " + param + " - value: " + result);
            return result;
        }
    }

    @Override
    public ConfigParameters putParameter(String param, String value) {
        // Properties extends Hashtable, so a null key or value throws NullPointerException.
        configProperties.put(param, value);
        return this;
    }

    @Override
    public Map<String, String> getAllParameters() {
        return PropertiesUtil.convertPropertiesToHashMap(configProperties);
    }

    public void loadProperties() throws ConfigParameterException {
        final HttpClientResponse response;
        try {
            response = HttpClientUtil.executeGetRequest(configUrl, sessionId, -1);

        } catch (IOException e) {
            LOGGER.error("Error while communicating with server.", e);
            throw new ConfigParameterException(ErrorType.UNABLE_TO_READ_CONFIG, e);
        }

        // A non-OK status is logged with its code and text, and the exception carries no cause.
        if (!response.isStatusOk()) {
            final String message = "Failed to retrieve config properties from " + configUrl + ". Instead of an OK status, the status code was : " + response.getStatusCode() + "/"
                + response.getStatusText();
            LOGGER.error(message);

            throw new ConfigParameterException(ErrorType.UNABLE_TO_READ_CONFIG);

        } else {
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            try {
                inputStream = new ByteArrayInputStream(response.getAsBytes());
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                // load merges into the existing properties: keys from the body overwrite earlier
                // putParameter values with the same name, and other keys are kept. The reader
                // decodes the body as UTF-8 rather than ISO-8859-1, which
                // Properties.load(InputStream) would use.
                configProperties.load(inputStreamReader);

            } catch (IOException e) {
                LOGGER.error("Failed to read config properties.", e);
                throw new ConfigParameterException(ErrorType.UNABLE_TO_READ_CONFIG, e);
            } finally {
                // Closes the reader before the stream, and failures to close are not reported.
                IOUtil.quietlyClose(inputStreamReader);
                IOUtil.quietlyClose(inputStream);
            }

            // Only the key's presence matters. The loaded properties stay in place even though an
            // exception follows.
            if (configProperties.containsKey(PARAMETER_ERROR)) {

                String errorCode = configProperties.getProperty(PARAMETER_ERROR, PARAMETER_ERROR_CODE_DEFAULT);

                LOGGER.error("Error while reading config properties: " + errorCode);

                // "nolicense", "noreference" and "unauthorized_access" map to their own error
                // types. Any other value, including "unknown" or an empty string, maps to
                // UNKOWNN_ERROR.
                switch (errorCode) {
                case PARAMETER_ERROR_CODE_NOVALIDLICENSE:
                    throw new ConfigParameterException(ErrorType.NO_LICENSE_LEFT);
                case PARAMETER_ERROR_CODE_NOREFERENCE:
                    throw new ConfigParameterException(ErrorType.NO_REFERENCE);
                case UNAUTHORIZED_ACCESS:
                    throw new ConfigParameterException(ErrorType.UNAUTHORIZED_ACCESS);
                case PARAMETER_ERROR_CODE_DEFAULT:
                default:
                    throw new ConfigParameterException(ErrorType.UNKOWNN_ERROR);
                }
            }
        }
    }
}
