/*
 * Looks up translated messages in one static, shared set of resource bundles that setupTranslation
 * replaces and addResources extends; lookups go through StringUtil, and an empty result becomes
 * either "" or the echoed key depending on echoKeyIfMissing.
 */
package com.quatetix.mscope.commonviewer.common.util;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ResourceBundleAgregator;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.common.util.TextProvider;

import java.util.Arrays;
import java.util.Locale;

public class TranslationUtil {

	private static final ResourceBundleAgregator rb = new ResourceBundleAgregator();

	/**
	 * Public and mutable; when true, missing messages come back as the key plus any arguments
	 * instead of an empty string.
	 */
	public static boolean echoKeyIfMissing = false;

	public static void setupTranslation(String lang, String... resources) {
		if (!StringUtils.isEmpty(lang))
			Locale.setDefault(new Locale(lang));
		rb.clear();
		addResources(resources);
	}

	public static void addResources(String... resources) {
		for (String resource : resources) {
			rb.addResourceBundle(resource);
		}
	}

	public static String getMessage(String key, Object... args) {
		String message = StringUtil.getMessage(rb, key, args);
		// With echoing on, a missing key yields a non-empty string, so getMessageWithDefault
		// returns that echo and not its default value.
		return StringUtils.isEmpty(message) ? echoKeyIfMissing ? getEchoedKey(key, args) : "" : message;
	}

	public static String getMessageWithDefault(String key, String defaultValue, Object... args) {
		String message = getMessage(key, args);
		return !StringUtils.isEmpty(message) ? message : defaultValue;
	}

	public static TextProvider getTextProvider() {
		return new TextProvider() {
			@Override
			public String getMessage(String key, Object... args) {
				return TranslationUtil.getMessage(key, args);
			}

			@Override
			public String getMessageWithDefault(String key, String defaultValue, Object... args) {
				return TranslationUtil.getMessageWithDefault(key, defaultValue, args);
			}
		};
	}

	public static String getEchoedKey(String key, Object... args) {
		// With no args, key "k" returns "k"; otherwise the key is followed by " -- " and the args
		// joined with ", ".
		return args.length == 0 ? key : key + " -- " + CollectionUtil.elementsToString(Arrays.asList(args), ", ");
	}

}
