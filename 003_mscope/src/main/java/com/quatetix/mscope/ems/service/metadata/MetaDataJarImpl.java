/*
 * Holds one in-memory table per metadata field and persists all of them through a SynchronizedJar
 * over the given file. The constructor creates and registers a table for each parameter. Item
 * operations look up the table by the parameter's field and throw MScopeJarException when that
 * field was never registered. Saves, deletes and moves change only the tables until store writes
 * every table back to the jar.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class MetaDataJarImpl implements MutableMetaDataJar {
    public static final String INTERNAL_EXT = ".metaDataJar";

    private SynchronizedJar synchronizedJar;
    /**
     * Keyed by MetaDataField; a later parameter with the same field replaces the earlier table
     * here, although both tables were passed to initMap.
     */
    private final Map<MetaDataField, MetaDataTable<? extends HasId>> autoIncrementingMaps = new HashMap<>();

    MetaDataJarImpl(File file, MetaDataParameter... parameters) throws IOException, MScopeJarException {
        this.synchronizedJar = new SynchronizedJar(file);
        initMetaData(parameters);
    }

    @Override
    public void open() throws IOException {
        synchronizedJar.open();
    }

    @Override
    public boolean isOpen() {
        return synchronizedJar.isOpen();
    }

    @Override
    public void close() throws IOException {
        IOUtil.quietlyClose(synchronizedJar);
    }

    /**
     * Runs from the constructor, so every table exists before this object's open can be called.
     */
    private void initMetaData(MetaDataParameter... parameters) throws MScopeJarException {
        for (MetaDataParameter parameter : parameters) {
            MetaDataTable<?> autoIncrementingMap = parameter.createMetaDataTable();
            autoIncrementingMaps.put(parameter.getMetaDataField(), autoIncrementingMap);
            synchronizedJar.initMap(autoIncrementingMap);
        }
    }

    @Override
    public <I extends HasId> void deleteItem(MetaDataParameter<I> parameter, Integer id) throws MScopeJarException {
        // Unchecked cast. The table stored under a field is the one its parameter created, so the
        // type matches as long as each field is registered by a parameter of the same item type.
        MetaDataTable<I> autoIncrementingMap = (MetaDataTable<I>) autoIncrementingMaps.get(parameter.getMetaDataField());
        if (autoIncrementingMap != null) {
            autoIncrementingMap.remove(id);
        } else {
            throw new MScopeJarException("Could not delete item");
        }
    }

    @Override
    public <I extends HasId> int saveItem(MetaDataParameter<I> parameter, I item) throws MScopeJarException {
        MetaDataTable<I> autoIncrementingMap = (MetaDataTable<I>) autoIncrementingMaps.get(parameter.getMetaDataField());
        if (autoIncrementingMap != null) {
            return autoIncrementingMap.add(item);
        } else {
            throw new MScopeJarException("Could not save item");
        }
    }

    @Override
    public <I extends HasId> void moveItem(MetaDataParameter<I> parameter, Integer id, int toIndex) throws MScopeJarException {
        MetaDataTable<I> autoIncrementingMap = (MetaDataTable<I>) autoIncrementingMaps.get(parameter.getMetaDataField());
        if (autoIncrementingMap != null) {
            autoIncrementingMap.moveItem(id, toIndex);
        } else {
            throw new MScopeJarException("Could not move item");
        }
    }

    @Override
    public <I extends HasId> Iterable<I> getValues(MetaDataParameter<I> parameter) throws MScopeJarException {
        MetaDataTable<I> autoIncrementingMap = (MetaDataTable<I>) autoIncrementingMaps.get(parameter.getMetaDataField());
        if (autoIncrementingMap != null) {
            return autoIncrementingMap.getItems();
        } else {
            throw new MScopeJarException("Could not get items");
        }
    }

    /**
     * Writes every table, not only those changed since the last store; an IOException is wrapped
     * so callers see only MScopeJarException.
     */
    @Override
    public void store() throws MScopeJarException {
        try {
            synchronizedJar.storeEntries(autoIncrementingMaps.values());
        } catch (IOException e) {
            throw new MScopeJarException("Could not store meta data jar", e);
        }
    }
}
