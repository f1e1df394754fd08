/*
 * Converts between the ProxySettings model and a flat Properties map that uses fixed
 * "proxy."-prefixed keys. One field maps to each key: a boolean flag for using system settings,
 * plus an address and port for each of HTTP, HTTPS, FTP and SOCKS. toProxySettings and
 * fromProxySettings use the same key set, so a map written by one reads back with the other. The
 * file manager in this package calls them around loading and storing the file.
 */
package com.quatetix.mscope.proxy.settingsmanager;

import com.quatetix.mscope.proxy.model.ProxySettings;

import java.util.Properties;

class ProxySettingsConverter {	
	
	/**
	 * Every key shares this prefix; for example the HTTP port is stored under
	 * "proxy.http_proxy_port".
	 */
	private static final String CATEGORY = "proxy.";
	private static final String USE_SYSTEM_SETTINGS = CATEGORY + "use_system_settings";
	private static final String HTTP_PROXY_ADDRESS = CATEGORY + "http_proxy_address";
	private static final String HTTP_PROXY_PORT = CATEGORY + "http_proxy_port";
	private static final String HTTPS_PROXY_ADDRESS = CATEGORY + "https_proxy_address";
	private static final String HTTPS_PROXY_PORT = CATEGORY + "https_proxy_port";
	private static final String FTP_PROXY_ADDRESS = CATEGORY + "ftp_proxy_address";
	private static final String FTP_PROXY_PORT = CATEGORY + "ftp_proxy_port";	
	private static final String SOCKS_PROXY_ADDRESS = CATEGORY + "socks_proxy_address";
	private static final String SOCKS_PROXY_PORT = CATEGORY + "socks_proxy_port";
		
	/**
	 * Translate {@link Properties} into a {@link ProxySettings} object
	 * 
	 * @param properties properties to translate
	 * @return equivalent {@link ProxySettings}
	 */
	public static ProxySettings toProxySettings(final Properties properties) {
		
		final ProxySettings proxySettings = new ProxySettings();
		// parseBoolean yields true only for "true" in any letter case; a missing key gives null
		// and therefore false.
		proxySettings.setUseSystemSettings(toBool(properties.getProperty(USE_SYSTEM_SETTINGS)));
		// A missing key gives null, which is passed unchanged to the setter.
		proxySettings.setHttpProxyAddress(properties.getProperty(HTTP_PROXY_ADDRESS));
		proxySettings.setHttpProxyPort(properties.getProperty(HTTP_PROXY_PORT));
		proxySettings.setHttpsProxyAddress(properties.getProperty(HTTPS_PROXY_ADDRESS));
		proxySettings.setHttpsProxyPort(properties.getProperty(HTTPS_PROXY_PORT));
		proxySettings.setFtpProxyAddress(properties.getProperty(FTP_PROXY_ADDRESS));
		proxySettings.setFtpProxyPort(properties.getProperty(FTP_PROXY_PORT));
		proxySettings.setSocksProxyAddress(properties.getProperty(SOCKS_PROXY_ADDRESS));
		proxySettings.setSocksProxyPort(properties.getProperty(SOCKS_PROXY_PORT));
		
		return proxySettings;
	}

	/**
	 * Translate {@link ProxySettings} into a {@link Properties} object
	 * 
	 * @param proxySettings {@link ProxySettings} model to translate
	 * @return equivalent {@link Properties} object
	 */
	public static Properties fromProxySettings(final ProxySettings proxySettings) {
		final Properties properties = new Properties();
		// Properties.setProperty throws NullPointerException on a null value, so every getter must
		// return non-null for the conversion to succeed.
		properties.setProperty(USE_SYSTEM_SETTINGS, 	toString(proxySettings.isUseSystemSettings()));
		properties.setProperty(HTTP_PROXY_ADDRESS, 		proxySettings.getHttpProxyAddress());
		properties.setProperty(HTTP_PROXY_PORT, 		proxySettings.getHttpProxyPort());
		properties.setProperty(HTTPS_PROXY_ADDRESS, 	proxySettings.getHttpsProxyAddress());
		properties.setProperty(HTTPS_PROXY_PORT, 		proxySettings.getHttpsProxyPort());
		properties.setProperty(FTP_PROXY_ADDRESS, 		proxySettings.getFtpProxyAddress());
		properties.setProperty(FTP_PROXY_PORT, 			proxySettings.getFtpProxyPort());
		properties.setProperty(SOCKS_PROXY_ADDRESS, 	proxySettings.getSocksProxyAddress());
		properties.setProperty(SOCKS_PROXY_PORT, 		proxySettings.getSocksProxyPort());
		return properties;
	}
	
	private static String toString(final boolean bool) {
		// Writes "true" or "false", which toBool reads back to the same value.
		return Boolean.toString(bool);
	}

	private static boolean toBool(final String string) {
		return Boolean.parseBoolean(string);
	}
	
}
