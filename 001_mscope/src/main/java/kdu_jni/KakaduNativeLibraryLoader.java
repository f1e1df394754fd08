package kdu_jni;

/**
 * Loads the Kakadu library once and tells whether it can be used. Loading it means initialising
 * its global class; a failure (for example a missing native library) is kept and reported by
 * {@link #getLastException()}, and Kakadu then counts as unavailable.
 */
public class KakaduNativeLibraryLoader {

	private static Boolean available = null;
	private static Throwable lastException = null;

	/**
	 * Indicates whether the Kakadu library could be loaded.
	 * @return true iff Kakadu is available for use
	 */
	public static synchronized boolean isKakaduAvailable() {
		if (available == null) {
			try {
				Class.forName("kdu_jni.Kdu_global", true, KakaduNativeLibraryLoader.class.getClassLoader());
				available = Boolean.TRUE;
			} catch (Throwable e) {
				lastException = e;
				available = Boolean.FALSE;
			}
		}
		return available;
	}

	/**
	 * Gets the error with which loading the Kakadu library failed.
	 * @return the error, or null if loading did not fail
	 */
	public static synchronized Throwable getLastException() {
		return lastException;
	}
}
