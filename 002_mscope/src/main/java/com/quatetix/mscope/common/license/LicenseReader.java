/*
 * Decrypts and deserializes licenses, and answers module and application-type questions against
 * one license held by a single shared instance. Bytes come from a path, a File or an array. They
 * are Base64-decoded, decrypted with an RSA public key loaded from a classpath resource, and read
 * back as a LicenseEntity, with failures logged and turned into null. readLicense never stores
 * what it reads, so a caller must pass the result to setCurrentLicense before the no-argument
 * queries return anything but false, zero or an empty list.
 */
package com.quatetix.mscope.common.license;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

// This is a non-thread safe class.
public class LicenseReader {

	// Constants.
	private static final Logger LOGGER = Logger.getRootLogger();
	/**
	 * Resolved by getResourceAsStream relative to this class's package, so the key file must sit
	 * beside the class on the classpath.
	 */
	private static final String PUB_KEY = "aurora-lic-pub.key";
	/**
	 * Used both for the KeyFactory and for Cipher.getInstance, so decryption takes the provider's
	 * default mode and padding for RSA.
	 */
	private static final String ALGORITHM = "RSA";

	/**
	 * Module identifiers that isModuleEnabled compares against a license's allowedModules, and
	 * that getApplicationModules pairs with message keys.
	 */
	public static final String LDAP_AUTHENTICATION_MODULE = "ldap";
	public static final String SSO_MODULE = "sso";
	public static final String COLLABORATION_MODULE = "collaboration";
	public static final String QUIZ_MODULE = "quiz";
	public static final String ATLAS_MODULE = "atlas";
	public static final String COURSE_MATERIALS_MODULE = "coursematerials";
	public static final String REMOTE_DIAGNOSIS_MODULE = "rd";
	public static final String KNOWLEDGE_BASE_MODULE = "kb";

	// Instance variables.
	private LicenseEntity currentLicense;
	/**
	 * Created lazily and handed to every caller, so currentLicense acts as process-wide state.
	 */
	private static LicenseReader self;

	private LicenseReader() {
		// intentionally empty to prevent initialization
	}

	/**
	 * Every call after the first returns the same instance.
	 */
	public static LicenseReader getInstance() {
		if (self == null) {
			self = new LicenseReader();
		}
		return self;
	}

	/**
	 * Reads the license from the provided byte array.
	 * 
	 * @param data
	 * @return the read license. In case of an error.. error message printed and <code>null</code> returned.
	 */
	public LicenseEntity readLicense(byte[] data) {
		// Stays null for null or empty input and for each checked failure caught below, so null is
		// the only failure signal callers get.
		LicenseEntity license = null;
		if (data != null && data.length > 0) {

			try {
				
				// The input is Base64 text, and the whole decoded result goes through a single
				// doFinal, so a payload longer than one RSA block ends in
				// IllegalBlockSizeException.
				data = Base64.decodeBase64(data);
				Key publicKey = getPublicKey();
				Cipher cipher = Cipher.getInstance(ALGORITHM);
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
				byte[] decrypted = cipher.doFinal(data);
				
				// The decrypted bytes must hold a Java-serialized LicenseEntity for the cast to
				// succeed.
				ObjectInputStream in = new ObjectInputStream (new ByteArrayInputStream(decrypted));
				license = (LicenseEntity) in.readObject();
				in.close();
								
				// Rejects any license whose versionId starts with "3.7" or "3.8". For example,
				// "3.8.1" returns null, while "3.9" or an empty id passes.
				boolean invalidLicense = !StringUtils.isEmpty(license.getVersionId()) 
						&& (license.getVersionId().startsWith("3.7") || license.getVersionId().startsWith("3.8"));
				if (invalidLicense) {
					LOGGER.error(String.format("Invalid license version %s detected", license.getVersionId()) );
					return null;
				}
				
			} catch (IOException e) {
				LOGGER
						.error(
								"Read License failed: Couldn't access stream, key is probably invalid.",
								e);
			} catch (ClassNotFoundException e) {
				LOGGER
						.error(
								"Read License failed: Couldn't instantiate LicenseEntity Class.",
								e);
			} catch (NoSuchPaddingException e) {
				LOGGER
						.error(
								"Read License failed: Couldn't decrypt License, Selected padding is not valid.",
								e);
			} catch (InvalidKeyException e) {
				LOGGER
						.error(
								"Read License failed: Couldn't access stream, invalid key.",
								e);
			} catch (NoSuchAlgorithmException e) {
				LOGGER
						.error(
								"Read License failed: Cannot understand decryption algorithm.",
								e);
			} catch (IllegalBlockSizeException e) {
				LOGGER
						.error(
								"Read License failed: Block size used is not acceptable.",
								e);
			} catch (BadPaddingException e) {
				LOGGER.error(
						"Read License failed: Padding used is not valid.", e);
			}
			
		} else {
			LOGGER.error("No license found !");
		}
		return license;
	}

	/**
	 * Reads the license from the provided path.
	 * 
	 * @param licensePath
	 * @return the parsed license.
	 */
	public LicenseEntity readLicense(String licensePath) {
		File file = new File(licensePath);
		return readLicense(file);
	}

	/**
	 * Reads the license from the provided file.
	 * 
	 * @param file
	 * @return the parsed license.
	 */
	public LicenseEntity readLicense(File file) {

		try {
			// An IOException while reading the file is logged and turns into null. Otherwise the
			// byte-array overload does the decoding and checks.
			byte[] data = FileUtil.getBytesFromFile(file);
			return readLicense(data);
		} catch (IOException e) {
			LOGGER.error("Could not locate license file to be read.", e);
		}
		return null;
	}

	/**
	 * Reloaded from the classpath on every readLicense call. On any caught failure it returns
	 * null, and that null is then passed to cipher.init.
	 */
	private Key getPublicKey() {
		InputStream is = getClass().getResourceAsStream(PUB_KEY);

		try {

			// The resource must hold an X.509 SubjectPublicKeyInfo encoding of the key.
			byte[] bytes = FileUtil.getBytesFromStream(is);

			KeyFactory kf = KeyFactory.getInstance(ALGORITHM);
			X509EncodedKeySpec encodedPublicKey = new X509EncodedKeySpec(bytes);
			return kf.generatePublic(encodedPublicKey);

		} catch (IOException e) {
			LOGGER.error("Couldn't read public key from resources.", e);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("Encryption algorithm specified couldn't be found.", e);
		} catch (InvalidKeySpecException e) {
			LOGGER.error("Key spec is invalid.", e);
		}
		return null;
	}

	/**
	 * Returns false both when readLicense yields null and when any exception escapes it. The
	 * license read here is discarded, not stored as current.
	 */
	public boolean isLicenseValid(byte[] data) {
		try {
			LicenseEntity license = readLicense(data);
			if (license == null) {
				throw new Exception("Invalid License...");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isModuleEnabled(LicenseEntity license, String module) {
		if (license == null)
			return false;
		
		// The list is an unmodifiable view, and contains uses exact, case-sensitive equality, so
		// "LDAP" does not enable "ldap".
		List<String> allowedModules = license.getAllowedModules();
		return allowedModules.contains(module);
	}

	public boolean isModuleEnabled(String module) {
		return (currentLicense != null && isModuleEnabled(currentLicense,
				module));
	}

	public LicenseEntity getCurrentLicense() {
		return currentLicense;
	}

	public void setCurrentLicense(LicenseEntity license) {
		this.currentLicense = license;
	}

	/**
	 * Always starts with sso, ldap and collaboration. Extra modules depend on an exact,
	 * case-sensitive match of application, so "research", an unknown value or "CLINICAL" yields
	 * only those three pairs of module id and message key.
	 */
	public List<NameValuePair> getApplicationModules(String application){
		List<NameValuePair> applicationModules = new ArrayList<NameValuePair>();

		applicationModules.add(new ImmutableNameValuePair(
				SSO_MODULE, "license.module.sso"));
		applicationModules.add(new ImmutableNameValuePair(
				LDAP_AUTHENTICATION_MODULE, "license.module.ldap"));
		applicationModules.add(new ImmutableNameValuePair(
				COLLABORATION_MODULE, "license.module.collaboration"));

		if (LicenseEntity.APPLICATION_CLINICAL.equals(application)) {

			// Clinical
			applicationModules.add(new ImmutableNameValuePair(
					REMOTE_DIAGNOSIS_MODULE,
					"license.module.remote.diagnosis"));
			applicationModules.add(new ImmutableNameValuePair(
					KNOWLEDGE_BASE_MODULE, "license.module.knowledge.base"));

		} else if (LicenseEntity.APPLICATION_EDUCATIONAL.equals(application)) {
			// Educational
			applicationModules.add(new ImmutableNameValuePair(
					QUIZ_MODULE, "license.module.quiz"));
			applicationModules.add(new ImmutableNameValuePair(
					ATLAS_MODULE, "license.module.atlas"));
			applicationModules.add(new ImmutableNameValuePair(
					COURSE_MATERIALS_MODULE, "license.module.coursematerials"));
		} else if (LicenseEntity.APPLICATION_ALL.equals(application)) {
			// Development
			applicationModules.add(new ImmutableNameValuePair(
					REMOTE_DIAGNOSIS_MODULE,
					"license.module.remote.diagnosis"));
			applicationModules.add(new ImmutableNameValuePair(
					KNOWLEDGE_BASE_MODULE, "license.module.knowledge.base"));
			applicationModules.add(new ImmutableNameValuePair(
					ATLAS_MODULE, "license.module.atlas"));
			applicationModules.add(new ImmutableNameValuePair(
					COURSE_MATERIALS_MODULE, "license.module.coursematerials"));
			
			applicationModules.add(new ImmutableNameValuePair(
					QUIZ_MODULE, "license.module.quiz"));
		}
		return applicationModules;
	}
	
	public List<NameValuePair> getApplicationModules() {
		if (currentLicense != null) {
			// getApplication substitutes "educational" when the license has none, so such a
			// license also lists quiz, atlas and coursematerials.
			return getApplicationModules(currentLicense.getApplication());
		}
		return new ArrayList<NameValuePair>(0);
	}

	public boolean isClinical() {
		return currentLicense != null && currentLicense.isClinical();
	}

	public boolean isEducational() {
		return currentLicense != null && currentLicense.isEducational();
	}
	
	public boolean isResearch() {
		return currentLicense != null && currentLicense.isResearch(); 
	}

	/**
	 * Reports the license's devMode flag, not whether its application is "all", as
	 * LicenseEntity.isDev does.
	 */
	public boolean isDev() {
		return currentLicense != null && currentLicense.isDevMode();
	}
	
	/**
	 * Zero with no current license, the same value as a license whose limit was never set.
	 */
	public int getMaxConcurrentSessions() {
		if (currentLicense != null) {
			return currentLicense.getMaxConcurrentSessions();
		}
		return 0;
	}

}
