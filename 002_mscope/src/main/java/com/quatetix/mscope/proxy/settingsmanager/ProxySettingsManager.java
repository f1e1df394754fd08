package com.quatetix.mscope.proxy.settingsmanager;

import com.quatetix.mscope.proxy.model.ProxySettings;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible of taking care of the saving and loading of the proxy settings.
 */
public class ProxySettingsManager {
	
	private static final Logger LOGGER = Logger.getLogger(ProxySettingsManager.class);
	
	/**
	 * Save the {@link ProxySettings} model to file
	 * 
	 * @param proxySettings {@link ProxySettings} to save
	 */
	public static void saveSettings(final ProxySettings proxySettings) {
		ProxySettingsFileManager.saveSettings(proxySettings);		
	}

	/**
	 * Load proxy settings saved in file into a {@link ProxySettings} model. 
	 * Load system settings if user choose to use them.
	 * 
	 * @return a {@link ProxySettings} model of the proxy settings
	 */
	public static ProxySettings loadSettings() {
		
		ProxySettings proxySettings = ProxySettingsFileManager.loadSettings();
		
		// When the file asks for system settings, the stored addresses are discarded and replaced
		// by detected ones. The flag is set again because the newly built object does not carry
		// it.
		if(proxySettings.isUseSystemSettings()) {
			proxySettings = detectAllProxySystemSettings();
			proxySettings.setUseSystemSettings(true);
		}
		
		return proxySettings;
	}
	
	/**
	 * Loads the saved settings and apply them to the system
	 */
	public static void applyProxySettings() {
		final ProxySettings settings = ProxySettingsManager.loadSettings();
		LOGGER.info("Applying Proxy Settings : " + settings);
		
		// These settings change proxies for the whole JVM from this point on. System.setProperty
		// throws NullPointerException on a null value, so every field must be non-null.
		System.setProperty("http.proxyHost", settings.getHttpProxyAddress());
		System.setProperty("http.proxyPort", settings.getHttpProxyPort());
		
		System.setProperty("https.proxyHost", settings.getHttpsProxyAddress());
		System.setProperty("https.proxyPort", settings.getHttpsProxyPort());
		
		System.setProperty("ftp.proxyHost", settings.getFtpProxyAddress());
		System.setProperty("ftp.proxyPort", settings.getFtpProxyPort());
		
		System.setProperty("socksProxyHost", settings.getSocksProxyAddress());
		System.setProperty("socksProxyPort", settings.getSocksProxyPort());
		// SOCKS version 5 is always used.
		System.setProperty("socksProxyVersion", "5");
	}
	
	private static ProxySettings detectAllProxySystemSettings() {
		
		final ProxySettings proxySettings = new ProxySettings();
		
		proxySettings.setHttp(detectProxySystemSettings("http"));
		proxySettings.setHttps(detectProxySystemSettings("https"));
		proxySettings.setFtp(detectProxySystemSettings("ftp"));
		// "socket" is the URI scheme the default ProxySelector uses when looking up SOCKS proxies.
		proxySettings.setSocks(detectProxySystemSettings("socket"));
		
		return proxySettings;
	}

	private static InetSocketAddress detectProxySystemSettings(final String protocol) {
		
		// The system proxy lookup is switched on only for this call. The finally block always
		// resets it to false, even if it was true before.
		System.setProperty("java.net.useSystemProxies", "true");
		
		try{
			
			// Only the scheme matters for the lookup. The host is never contacted.
			final URI testUri = new URI(protocol.toLowerCase() + "://fake/address");
			final List<Proxy> list = ProxySelector.getDefault().select( testUri );
			final Proxy proxy = list.get(0);
			
			if(proxy == null){
				return null;
			}else{
				// A direct connection yields Proxy.NO_PROXY, whose address() is null, so null is
				// returned. Errors also give null.
				return (InetSocketAddress) proxy.address();
			}
			
		} catch (final Exception e) {
			
			LOGGER.error("Error while detecting system proxy settings for " + protocol, e);
			
		} finally {
			
			System.setProperty("java.net.useSystemProxies", "false");
			
		}
		
		return null;
		
	}
	
}
