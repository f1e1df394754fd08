/*
 * Holds a second, independent set of resource bundles with the same setup and lookup calls as
 * TranslationUtil, but getMessage returns StringUtil's result unchanged, with no key echoing.
 */
package com.quatetix.mscope.commonviewer.common.util.uploadtool;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ResourceBundleAgregator;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.common.util.TextProvider;

import java.util.Locale;

public class TranslationUtilUpload {

	private static final ResourceBundleAgregator rb = new ResourceBundleAgregator();

	public static void setupTranslation(String lang, String... resources) {
		if (!StringUtils.isEmpty(lang))
			Locale.setDefault(new Locale(lang));
		// Clearing before adding makes each setup call replace the earlier bundles instead of
		// stacking on them; when lang is empty the default Locale is left as it is.
		rb.clear();
		addResources(resources);
	}

	public static void addResources(String... resources) {
		for (String resource : resources) {
			rb.addResourceBundle(resource);
		}
	}

	public static String getMessage(String key, Object... args) {
		return StringUtil.getMessage(rb, key, args);
	}

	public static String getMessageWithDefault(String key, String defaultValue, Object... args) {
		String message = getMessage(key, args);
		// An empty lookup result falls back to defaultValue.
		return !StringUtils.isEmpty(message) ? message : defaultValue;
	}

	public static TextProvider getTextProvider() {
		return new TextProvider() {
			@Override
			public String getMessage(String key, Object... args) {
				return TranslationUtilUpload.getMessage(key, args);
			}

			@Override
			public String getMessageWithDefault(String key, String defaultValue, Object... args) {
				return TranslationUtilUpload.getMessageWithDefault(key, defaultValue, args);
			}
		};
	}

}
