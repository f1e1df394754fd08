package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.codec.net.URLCodec;
import org.apache.log4j.Logger;

/**
 * This utility class provides functions that assist in URL handling and
 * manipulation.
 */
public final class URLUtil {

	// Constants.
	private static final Logger LOGGER = Logger.getLogger(URLUtil.class);

	public static final String URL_PROTOCOL_HTTP = "http";
	public static final String URL_PROTOCOL_HTTPS = "https";
	public static final String URL_PROTOCOL_SEPARATOR = "://";
	public static final String URL_DEFAULT_HTTP_PORT = "80";
	public static final String URL_DEFAULT_HTTPS_PORT = "443";
	public static final String URL_PORT_SEPARATOR = ":";
	public static final String URL_QUERY_SEPARATOR = "?";

	public static final String REQUEST_SCHEME = "[RequestScheme]";
	public static final String REQUEST_SERVER = "[RequestServer]";
	public static final String REQUEST_PORT = "[RequestPort]";

	private URLUtil() {
	}

	/**
	 * This method takes a URL, and encodes the request parameters as UTF-8.
	 * 
	 * @param url
	 *            The URL to encode.
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeURL(String url)
			throws UnsupportedEncodingException {

		// Locate the parameter structure, split the URL server and parameters.
		int indexOfQuery = url.indexOf(URL_QUERY_SEPARATOR);
		// Without a "?" there is no query to encode, so the URL comes back unchanged, even if it
		// holds characters that would otherwise be encoded.
		if (indexOfQuery == -1) {
			return url;
		}

		// The split is at the first "?", so any later "?" stays in the query; for example,
		// "a?x=1?y" gives server "a" and query "x=1?y".
		String server = url.substring(0, indexOfQuery);
		String query = url.substring(indexOfQuery + 1);

		// Tokenize the query string.
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps the parameters in query order; a repeated name keeps its first
		// position but takes the last value.
		tokenizeParameters(parameters, query);

		// Rebuild the URL with the encoded parameters.
		return encodeURL(server, parameters);

	}

	/**
	 * This method encodes a URL and it's parameters, returning an encoded URL.
	 * 
	 * @param server
	 *            The URL part before the query.
	 * @param parameters
	 *            The parameters to encode and append.
	 * @return the encoded URL
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeURL(String server,
			Map<String, String> parameters) throws UnsupportedEncodingException {

		// Append the server.
		StringBuilder newURL = new StringBuilder(server);
		// Each append scans the builder for "?", so the first parameter gets "?" and the rest get
		// "&". For example, "h/p?a=b c&d" becomes "h/p?a=b+c&d=".
		for (String paramName : parameters.keySet()) {
			appendURLParameter(newURL, paramName,
					Parameters.getParameter(parameters, paramName));
		}
		return newURL.toString();

	}
	
    /**
     * This method appends a dictionary of parameters to the end of a url string.
     * 
     * @param url - the URL string to be appended to with a dictionary of request parameters
     * @param params - Dictionary of params, will be appended as param=value to the end of the url
     * @return the url with the parameters appended
     */
    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);

        // The separator is added only when there is at least one parameter, so an empty map
        // returns the URL unchanged.
        if(params.size() > 0) {
            sb.append(getUrlParamSeparator(url));
        }


        boolean addSeparator = false;
        for(String s : params.keySet()){
            if (addSeparator) {
                sb.append("&");
            } else {
                addSeparator = true;
            }
            // Names are appended as they are. Values are UTF-8 encoded, and the raw value is the
            // fallback if encoding fails.
            sb.append(s).append("=").append(encodeString(params.get(s), params.get(s)));
        }
        return sb.toString();

    }

	public static String getUrlParamSeparator(String url) {
		// A "?" anywhere in the string counts as an open query, including one inside a fragment.
		return url.contains(URL_QUERY_SEPARATOR) ? "&" : "?";
	}

	public static String getUrlParamSeparator(StringBuilder url) {
		return (url.indexOf(URL_QUERY_SEPARATOR) != -1) ? "&" : "?";
	}

	/**
	 * This method takes a URL, and returns a new URL programatically appended
	 * with new parameters.
	 * 
	 * @param url
	 *            The URL to append parameters to.
	 * @param nameValues
	 *            Pairs of parameter names and values.
	 * @return the new url containing added parameters
	 */
	public static String appendURLParameter(String url, String... nameValues)
			throws UnsupportedEncodingException {

		// Validate the name value pairs.
		if (nameValues.length % 2 != 0) {
			// An odd count is rejected before anything is appended, so a partial URL is never
			// returned.
			throw new IllegalArgumentException(
					"Number of name-values must be even.");
		}

		// Encode the parameters if needed.
		StringBuilder newURL = new StringBuilder(url);
		for (int i = 0; i < nameValues.length; i += 2) {
			// Only the first pair checks for an existing query; later pairs always use "&". An
			// empty array returns the URL unchanged.
			if (i == 0) {
				appendURLParameterDelimiter(newURL);
			} else {
				newURL.append('&');
			}

			encodeParameter(newURL, nameValues[i], nameValues[i + 1]);
		}

		// Return the final url.
		return newURL.toString();

	}

	/**
	 * This method takes a URL and appends a parameter to the end of it.
	 * 
	 * @param url
	 *            The base url to append the parameter to.
	 * @param name
	 *            The parameter name.
	 * @param value
	 *            The parameter value.
	 * @return The concatenated url.
	 * @throws UnsupportedEncodingException
	 */
	public static StringBuilder appendURLParameter(StringBuilder url,
			String name, String value) throws UnsupportedEncodingException {
		appendURLParameterDelimiter(url);
		encodeParameter(url, name, value);
		return url;
	}

	/**
	 * This method appends a parameter delimiter.
	 * 
	 * @param url
	 *            The URL to append the delimiter to.
	 * @return The new url with the parameter delimiter appended.
	 */
	public static StringBuilder appendURLParameterDelimiter(StringBuilder url) {
		// This scans the whole buffer on every call, so a "?" appended earlier switches all later
		// delimiters to "&".
		if (url.indexOf("?") == -1) {
			url.append("?");
		} else {
			url.append('&');
		}
		return url;
	}

	/**
	 * The result has no leading "?", and an empty map gives an empty string. Both names and values
	 * are encoded.
	 */
	public static String encodeFormUrl(Map<String, String> parameters)
			throws UnsupportedEncodingException {
		StringBuilder buf = new StringBuilder();

		boolean first = true;
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (!first) {
				buf.append("&");
			}
			first = false;

			encodeParameter(buf, entry.getKey(), entry.getValue());
		}

		return buf.toString();
	}

	private static void encodeParameter(StringBuilder buf, String name,
			String value) throws UnsupportedEncodingException {

		buf.append(encodeString(name)).append("=");
		// A null value still writes "name=" with nothing after it. The name must not be null.
		if (value != null) {
			buf.append(encodeString(value));
		}
	}

	/**
	 * UTF-8 support is required of every Java platform, so this fallback is not reached in
	 * practice.
	 */
	public static String encodeString(String value, String defaultValue) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return defaultValue;
		}
	}

	public static String encodeString(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	public static String decodeString(String encodedString)
			throws UnsupportedEncodingException {
		return URLDecoder.decode(encodedString, "UTF-8");
	}

	private static final Pattern PARAMETER_SEPARATOR = Pattern.compile("&");

	public static void tokenizeParameters(Map<String, String> container,
			String parameterString) {

		// Remove the first ? character.
		String _parameterString = (parameterString.startsWith("?") ? parameterString
				.substring(1) : parameterString);

		// Tokenize the request parameters, '&', splits.
		String[] parameters = PARAMETER_SEPARATOR.split(_parameterString, 0);
		// A split with limit 0 drops trailing empty tokens, but inner ones stay. For example,
		// "a=1&&b" stores an empty name with an empty value, and so does an empty input string.
		for (String parameter : parameters) {
			int sepPos = parameter.indexOf('=');

			// A token ending in "=" is logged and dropped, while "=v" stores an empty name. Names
			// and values are stored without decoding.
			if (sepPos >= 0 && sepPos < parameter.length() - 1) {
				// A parameter of type <name>=<value>.
				container.put(parameter.substring(0, sepPos),
						parameter.substring(sepPos + 1));
			} else if (sepPos < 0) {
				// A parameter of type <name>.
				container.put(parameter, "");
			} else {
				LOGGER.warn("Parameter did not have a value: "
						+ parameter.substring(0, sepPos));
			}
		}

	}

	/**
	 * Keys and values are written as they are, with no encoding. The delimiter goes only between
	 * entries.
	 */
	public static String serializeParameters(
			Map<String, String> mediaParameters, String delimiter) {

		StringBuilder sb = new StringBuilder();

		Iterator<Map.Entry<String, String>> it = mediaParameters.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> _entry = it.next();
			sb.append(_entry.getKey()).append("=")
					.append(_entry.getValue());
			if (it.hasNext()){
				sb.append(delimiter);
			}
		}

		return sb.toString();
	}

	public static String translateURL(String url, String serverScheme,
			String serverName, String serverPort) {

		// If a problem occurs, an unmodified URL is returned.
		try {
			String translatedURL = url;

			// Replace the request placeholders with the actual values.
			translatedURL = translatedURL.replace(REQUEST_SCHEME,
					serverScheme);
			// String.replace matches literally, so the brackets need no escaping, and it replaces
			// every occurrence. A null replacement throws, and the catch then returns the original
			// URL.
			translatedURL = translatedURL
					.replace(REQUEST_SERVER, serverName);
			translatedURL = translatedURL.replace(REQUEST_PORT, serverPort);

			// Debug to measure the success of translation.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("[URL Translation: " + "URL = " + url
						+ ". TRANSLATION = " + translatedURL);
			}
			// Return the translated URL.
			return translatedURL;
		} catch (Exception e) {
			LOGGER.warn("[URL Translation Failed for URL = " + url + " [Reason="
					+ e.getMessage() + "]");
			return url;
		}

	}

	public static String translateURL(String url, String serverName,
			String serverPort) {
		// The scheme defaults to plain http.
		return translateURL(url, URL_PROTOCOL_HTTP, serverName, serverPort);
	}

	public static boolean isUrlDynamic(String url) {
		return (url.contains(URLUtil.REQUEST_SERVER)
				|| url.contains(URLUtil.REQUEST_PORT) || url
				.contains(URLUtil.REQUEST_SCHEME));
	}

	/**
	 * On any codec failure, the input value is returned unchanged.
	 */
	public static String encodeParameter(String value, String charset) {
		String result = value;
		URLCodec codec = new URLCodec();
		try {
			result = codec.encode(value, charset);
		} catch (Exception e) {
			//Ignore. If it can't be encoded we will return the original value
		} 
		return result;
	}
	
	public static URL appendParameters(URL baseUrl, NameValuePair... parameters) {
		StringBuilder url = new StringBuilder();
		url.append(baseUrl.toExternalForm());
		// Names and values are appended without encoding. baseUrl must not be null. The method
		// returns null if the result is not a valid URL.
		boolean queryOpened = baseUrl.toExternalForm().contains("?");
		for (NameValuePair parameter : parameters) {
			if (queryOpened) {
				url.append("&").append(parameter.getName()).append("=").append(parameter.getValue());
			}
			else {
				url.append("?").append(parameter.getName()).append("=").append(parameter.getValue());
				queryOpened = true;
			}

		}
		
		try {
			return new URL(url.toString());
		} catch (MalformedURLException e) {
			LOGGER.error("Could not append parameters to url " + baseUrl.toString());
		}
		
		return null;
	}

	public static URL appendParameter(URL baseUrl, String name, String value) {
		// A null base URL yields null rather than an exception.
		if (baseUrl == null) {
			return null;
		}
		StringBuilder url = new StringBuilder();
		url.append(baseUrl.toExternalForm());
		boolean queryOpened = baseUrl.toExternalForm().contains("?");
		if (queryOpened) {
			url.append("&");
		}
		else {
			url.append("?");
		}
		url.append(name).append("=").append(value);

		try {
			return new URL(url.toString());
		} catch (MalformedURLException e) {
			LOGGER.error("Could not append parameters to url " + baseUrl.toString());
		}
		
		return null;
	}

}
