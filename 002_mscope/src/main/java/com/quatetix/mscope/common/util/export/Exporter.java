/*
 * Renders data as text and reports its default file extension and title.
 */
package com.quatetix.mscope.common.util.export;

public interface Exporter {
    public String exportToString(ExportI18NHandler exportI18NHandler);

    public String getDefaultFileNameExtension();

    public String getDataTitle();
}
