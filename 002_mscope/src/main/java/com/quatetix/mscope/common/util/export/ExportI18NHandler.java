package com.quatetix.mscope.common.util.export;

/**
 * Callers in the exporter pass the key itself as the default value.
 */
public interface ExportI18NHandler {
    /**
     * Handle the I18N text and return the I18N appropriate text for the field
     * @param i18nKey
     * @param defaultValue
     * @return Appropriated I18N text for the field
     */
    String handleI18NTextRequest(String i18nKey, String defaultValue);
}
