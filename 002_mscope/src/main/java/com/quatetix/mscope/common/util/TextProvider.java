package com.quatetix.mscope.common.util;

/**
 * The two methods differ only for keys without text, where getMessageWithDefault returns
 * szDefault. pvParams fill the placeholders of the text that is found.
 */
public interface TextProvider {

    /**
     * Retrieves the i18n message text for the given key, using
     * parameterized substitution.
     *
     * @param key The lookup key of the i18n text to retrieve
     * @param pvParams The optional values to substitute into the
     *                 i18n message text
     * @return        The i18n text associated with the given key
     */
    String getMessage(String key, Object... pvParams);

    /**
     * Retrieves the i18n message text for the given key, using
     * parameterized substitution, or the given default if no message text is
     * found localizing.
     *
     * @param key The lookup key of the i18n text to retrieve
     * @param szDefault The default message text
     * @param pvParams The optional values to substitute into the
     *                 i18n message text
     * @return        The i18n text associated with the given key
     */
    String getMessageWithDefault(String key, String szDefault, Object... pvParams);

}
