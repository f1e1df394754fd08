/*
 * Loads the media server's configuration from an XML file on the classpath, optionally replaces it
 * with configuration registered from a remote server, and reads and checks the license. init
 * blocks in loadMetaData(true), which retries the private loader every five seconds until metaData
 * is set or setLoopForever(false) is called. Each attempt resolves id, credentials and remote URL
 * from system properties before the file, takes the license from the remote RepositoryService
 * parameters or a local file, then merges and logs the result. The resolved id is kept in a static
 * field that getMediaServerId exposes without an instance.
 */
package com.quatetix.mscope.ems.service.configuration.impl;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.MetaDataUtil;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.license.LicenseEntity;
import com.quatetix.mscope.common.license.LicenseReader;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

/**
 * Media server's configuration service.
 *
 */
public class ConfigurationServiceImpl implements ConfigurationService {
	private static final Logger log = Logger.getLogger(ConfigurationServiceImpl.class);
	private static final String CONFIGURATION_FILE = "conf/media-server.xml";
	/**
	 * Static, so the id from the most recent load is shared by every instance; it is cleared at
	 * the start of each load.
	 */
	private static String mscMediaServerId;
	/**
	 * Volatile so that setLoopForever(false) called from another thread ends the retry loop in
	 * loadMetaData(boolean) at its next check.
	 */
	private volatile boolean loopForever = true;
	private boolean loopingToRegister = false;
	private boolean remoteConfigMode = false;
	private LicenseEntity currentLicense;
	private String configFile = CONFIGURATION_FILE;
	private FrameworkMetaData metaData;
	
	public void init() throws Exception {
		loadMetaData(true);
	}
	
	/**
	 * Load MSC server's meta data. If blockForever is true, this method will attempt
	 * to load configuration until it has loaded successfully.
	 * @param blockForever
	 */
	public FrameworkMetaData loadMetaData(boolean blockForever) {
		// Clearing both first makes a failed load return null rather than the previous
		// configuration.
		metaData = null;
		mscMediaServerId = null;
		
		if (blockForever) {
			// looping will only work if the new metadata has been cleared
			while (loopForever && metaData == null) {
				loopingToRegister = true;
				try {
					// The private loader assigns metaData only near its end, so any earlier
					// exception leaves it null and the loop tries again after a five-second pause.
					loadMetaData();
				} catch (Exception ex) {
					log.error("Unable to load meta data: " + ex.getMessage(), ex);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop keeps going while loopForever is
						// true.
						log.error("Unable to sleep", e);
					}
				}
			}
			loopingToRegister = false;
		} else {
			try {
				// Single attempt: a failure is logged and the method returns null.
				loadMetaData();
			} catch (Exception ex) {
				log.error("Unable to load meta data: " + ex.getMessage(), ex);
			}
		}
		
		return metaData;
	}
	
	private void loadMetaData() throws Exception {
		FrameworkMetaData remoteMetaData = null;
		// A null or empty path set through setConfigFile falls back to the default file.
		if (StringUtils.isEmpty(configFile)) {
			configFile = CONFIGURATION_FILE;
		}
		InputStream is = ResourceLoader.getResourceAsStream(configFile, false);
		if (is == null) {
			throw new MScopeException(configFile + " file not found.");
		}
		FrameworkMetaData localMetaData = (FrameworkMetaData) MetaDataUtil.parse(is);
		
		
		// The resolved id is written back into the local metadata so mergeConfigs can copy it onto
		// a remote configuration.
		localMetaData.setId(getConfigurationValue("mediaserver.id", localMetaData.getId(), "MediaServerID"));
		mscMediaServerId = localMetaData.getId();
		log.info("Starting media server: " + mscMediaServerId);
		
		// Credentials are stored in ConfigurationUtil's static fields before the registration call
		// below.
		ConfigurationUtil.username = getConfigurationValue("mediaserver.username", localMetaData.getUsername(), "mscope-api");
		ConfigurationUtil.password = getConfigurationValue("mediaserver.password", localMetaData.getPassword(), "PASSWORD_PLACEHOLDER");
		
		// get the remote metadata, if there was any configured
		String remoteURL = getConfigurationValue("mediaserver.remoteurl", localMetaData.getRemoteURL(), null);
		// A non-empty remote URL switches to remote mode and registers this server id with that
		// server, whose response becomes the configuration used.
		if (!StringUtils.isEmpty(remoteURL)) {
			remoteConfigMode = true;
			log.info("Remote configuration found, loading ... [" + remoteURL + "]");
			remoteMetaData = ConfigurationUtil.getMscServerApi(remoteURL).registerServer(mscMediaServerId);
			
			// Stored on the local metadata so that a URL taken from a system property is the one
			// mergeConfigs copies onto the remote configuration.
			localMetaData.setRemoteURL(remoteURL);
		}
		 
		// get license
		byte[] license = null;
		if (remoteMetaData != null) {
			ServiceMetaData repositoryService = remoteMetaData.getService("RepositoryService");
			if (repositoryService != null) {
				// If several parameters are named License, case ignored, the last one wins; its
				// bytes use the platform default charset.
				for (ParameterMetaData parameterMetaData : repositoryService.getParameters()) {
					if ("License".equalsIgnoreCase(parameterMetaData.getName())) {
						license = parameterMetaData.getValue().getBytes();
					}
				}
			}
		}

		// Falls back to the license file when the remote configuration gave none or an empty
		// value; the path comes from the mscope.license.path system property, else the built-in
		// default.
		if (license == null || license.length ==0) {
			File file = new File(System.getProperty("mscope.license.path", "/mscope/license.dat"));
			if (file.exists()) {
				license = FileUtil.getBytesFromFile(file);
			} else {
				log.error("Did not find license: " + file.getAbsolutePath());
			}
		}

		if (license != null && license.length > 0) {
			try {
			    // Logged for diagnosis only; a failure here does not stop the license from being
			    // read.
			    log.info("RSA max key size: " + Cipher.getMaxAllowedKeyLength("RSA"));
			} catch (Exception ex) {
				log.error("Error getting max key size for RSA", ex);
			}
			
			// An exception from readLicense propagates out of this attempt, so metaData stays
			// unset and a blocking load retries.
			currentLicense = LicenseReader.getInstance().readLicense(license);
			log.info("Licensed to: " + currentLicense.getCustomerName());
			
			// Expiry, like a missing license below, is only logged: the configuration is still
			// applied, and isLicenseValid reports the state.
			if (isLicenseExpired()) {
				log.error("****************************************************************************");
				log.error("****** MEDIA SERVER WILL NOT WORK UNTIL A VALID LICENSE IS INSTALLED *******");
				log.error("***********               LICENSE IS EXPIRED                  **************");
				log.error("****************************************************************************");
			}
		} else {
			log.error("****************************************************************************");
			log.error("****** MEDIA SERVER WILL NOT WORK UNTIL A VALID LICENSE IS INSTALLED *******");
			log.error("***********                NO LICENSE FOUND                   **************");
			log.error("****************************************************************************");
		}
		
		log.info("Applying configuration ...");
		metaData = mergeConfigs(localMetaData, remoteMetaData);
		// Stamped on whichever of local or remote mergeConfigs returned.
		metaData.setTimestamp(new Date());
		
		logConfiguration();
	}
	
	/**
	 * Precedence is system property, then the value from the XML, then the default; for example
	 * -Dmediaserver.id=node2 overrides any id in the file, and a null default yields null.
	 */
	private String getConfigurationValue(String key, String metadataId, String defaultValue) {
		String property = System.getProperty(key);
		if (!StringUtils.isEmpty(property)) {
			return property;
		} else if (!StringUtils.isEmpty(metadataId)) {
			return metadataId;
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * Merge local configuration and remote configuration. If remote config is 
	 * not null, the only local config needed is the url to the central server. 
	 * Everything else comes from remote config.
	 * @param local The local configuration.
	 * @param remote The remote configuration, may be null.
	 * @return The configuration to use.
	 */
	private FrameworkMetaData mergeConfigs(FrameworkMetaData local, FrameworkMetaData remote) {
		// For example, with local id node2 and a remote result, the remote object comes back
		// carrying id node2 and the local URL, whatever id it had before.
		if (remote != null) {
			remote.setRemoteURL(local.getRemoteURL());
			remote.setId(local.getId());

			return remote;
		}
		
		return local;
	}
	
	@Override
	public FrameworkMetaData getMetaData() {
		return metaData;
	}
	
	private void logConfiguration() {
		List<ServiceMetaData> services = metaData.getServices();
		 
		for (ServiceMetaData serviceMetaData : services) { 
			List<ParameterMetaData> params = serviceMetaData.getParameters();
			for (ParameterMetaData parameterMetaData : params) {
				log.info("[Service=" + serviceMetaData.getName() + "] " + parameterMetaData.getName() + " -> " + parameterMetaData.getValue());
			}
		}
	}

	@Override
	public boolean isLicenseValid() {
			// False before any license has been read; the null check also guards isLicenseExpired,
			// which dereferences currentLicense.
			return (currentLicense != null && !isLicenseExpired());
	}
	
	private boolean isLicenseExpired() {
		// A license without an expiration date never expires; otherwise it is expired once that
		// date is earlier than now.
		return (currentLicense.getExpirationDate() != null && currentLicense.getExpirationDate().before(new Date()));
	}

	@Override
	public int getMaxConcurrentSessions() {
		return 0;
	}
	
	public void reset() {
		// Only clears the configuration; the static id, the license and the remote mode flag keep
		// their values until the next load.
		metaData = null;
	}
	
	public void setLoopForever(boolean loopForever) {
		this.loopForever = loopForever;
	}
	
	public boolean isLoopingToRegister() {
		return loopingToRegister;
	}
	
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
	
	public static String getMediaServerId() {
		return mscMediaServerId;
	}

	@Override
	public boolean isRemoteConfigMode() {
		return remoteConfigMode;
	}
}
