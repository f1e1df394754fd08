/*
 * Turns metadata tables into jar content: for each field, a property value listing its entry
 * paths, and one JSON entry per item.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.stringtree.json.JSONWriter;

class MetaDataUtil {
    /**
     * Writes one property under the field key holding every item's jar path followed by ';', in
     * table order; an empty table stores an empty string. Example: key notes, prefix n, ids 1 and
     * 4 give notes/n1.txt;notes/n4.txt;.
     */
    public static void addPropertyForMap(Properties properties, MetaDataTable<? extends HasId> map) {
        MetaDataField metaDataField = map.getMetaDataField();
        StringBuilder sb = new StringBuilder();
        for(HasId item : map.getItems()) {
            sb.append(getJarPath(metaDataField, item.getId())).append(";");
        }

        properties.setProperty(metaDataField.getKey(),sb.toString());
    }

    public static void addPropertiesForMaps(Properties properties,
                                            Iterable<MetaDataTable<? extends HasId>> maps) {
        for(MetaDataTable<? extends HasId> map : maps) {
            addPropertyForMap(properties, map);
        }
    }

    /**
     * The same path is listed in the property and used as the entry name, so the two always agree.
     */
    public static String getJarPath(MetaDataField field, int id) {
        StringBuilder sb = new StringBuilder(field.getKey());
        sb.append("/").append(field.getPathPrefix()).append(id).append(".txt");
        return sb.toString();
    }

    public static <I extends HasId> Iterable<MetaDataJarEntry> getJarEntryList(Iterable<I> items) {
        List<MetaDataJarEntry> entries = new LinkedList<MetaDataJarEntry>();
        for(I item : items) {
            // The field comes from each item's runtime class, not from a table, so one list may
            // mix item types; JSON bytes use the platform default charset.
            MetaDataField field = MetaDataFactory.MetaData.getMetaDataForClass(item.getClass());
            entries.add(new MetaDataJarEntry(new JSONWriter().write(item).getBytes(),
                    getJarPath(field, item.getId()),
                    field.getKey()));
        }

        return Collections.unmodifiableList(entries);
    }
}
