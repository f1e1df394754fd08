package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.imaging.decoding.kakadu.handlers.KduErrorMessageHandler;
import com.quatetix.mscope.imaging.decoding.kakadu.handlers.KduWarningMessageHandler;

import kdu_jni.KakaduNativeLibraryLoader;
import kdu_jni.KduException;
import kdu_jni.Kdu_global;

public class KakaduUtils {

	private static KduWarningMessageHandler warningMessageHandler = null;
	private static KduErrorMessageHandler errorMessageHandler = null;
	
	/**
	 * Indicates whether or not Kakadu is available for use
	 * @return true iff Kakadu is available for use
	 */
	public static boolean isKakaduAvailable() {
		boolean isKakaduHandlersInitSuccessful = false;
		boolean isKakaduAvailable = KakaduNativeLibraryLoader.isKakaduAvailable();
		if (isKakaduAvailable) {
			// Handlers are installed only after the native library reports it is available;
			// otherwise Kakadu counts as unavailable without touching Kdu_global.
			isKakaduHandlersInitSuccessful = initKakaduHandlers();
		}
		return  isKakaduAvailable && isKakaduHandlersInitSuccessful;
	}
	
	private static boolean initKakaduHandlers() {
		try {
			// The handler pair is created once and reused; every later check only registers the
			// same pair with Kdu_global again.
			if (warningMessageHandler == null) {
				warningMessageHandler = new KduWarningMessageHandler();
				errorMessageHandler = new KduErrorMessageHandler();
			}
			Kdu_global.Kdu_customize_warnings(warningMessageHandler);
			Kdu_global.Kdu_customize_errors(errorMessageHandler);
		} catch (KduException e) {
			return  false;
		}
		return true;
	}
	
	/**
	 * Gets the reason Kakadu could not be loaded.
	 * @return reason Kakadu is not available
	 */
	public static String getKakaduNotAvailableReason() {
		Throwable e = KakaduNativeLibraryLoader.getLastException();
		return e != null ? e.getMessage() : "";
	}
}
