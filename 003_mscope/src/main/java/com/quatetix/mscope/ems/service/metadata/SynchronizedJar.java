/*
 * Reads and rewrites one jar file that holds metadata items as JSON entries plus a
 * META-INF/properties index. For each field key, the index lists the entry paths of its items.
 * Opening loads the index, initMap turns a field's paths back into items, and storeEntries
 * rewrites the whole file from tables and then reopens it. All jar access is synchronized on the
 * instance; when the file does not exist yet, jar stays null until the first store creates it.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;

class SynchronizedJar implements OpenAndClosable {
    private JarFile jar;
    private final File file;
    /**
     * In-memory index; loading on open adds to it without clearing, and storeEntries updates it
     * before writing.
     */
    private final Properties properties = new Properties();

    private static final String PROPERTIES_PATH = "META-INF/properties";
    private boolean open = false;

    /**
     * Opens immediately, so a new instance is already open even when the file does not exist yet.
     */
    public SynchronizedJar(File file) throws IOException {
        this.file =file;
        open();
    }
    
    @Override
    public synchronized void open() throws IOException {
        // The jar must be set up first; initProperties reads from it and does nothing while it is
        // null.
        initJar();
        initProperties();
        open = true;
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void close() throws IOException {
        // Only the JarFile is released; the loaded properties stay in memory.
        if(jar != null) {
            jar.close();
            jar = null;
        }
        open = false;
    }

    private synchronized void initJar() throws IOException {
        // Reuses a JarFile that is already open, so a repeated open keeps the same handle.
        if(file.exists() && jar == null) {
            jar = new JarFile(file);
        }
    }

    private synchronized void initProperties() throws IOException {
        if(jar != null) {
            JarEntry propertiesEntry = jar.getJarEntry(PROPERTIES_PATH);

            if(propertiesEntry != null) {
                InputStream propertiesStream = jar.getInputStream(propertiesEntry);
                try {
                    properties.load(propertiesStream);
                } finally {
                    IOUtil.quietlyClose(propertiesStream);
                }
            }
        }
    }

    /**
     * A missing key defaults to ';', which splits to no paths; empty segments are skipped as well.
     * Each path is read, parsed from JSON and cast unchecked to I, and any failure aborts with
     * 'Could not parse item'.
     */
    public <I extends HasId> void initMap(MetaDataTable<I> metaDataTable) throws MScopeJarException {
        String[] paths =
                properties.getProperty(metaDataTable.getMetaDataField().getKey(), ";").split(";");

        for(String path : paths) {
            try {
                if(!StringUtils.isEmpty(path)) {
                    I item = (I) JSONUtil.parse(new String(getAsBytes(path)));
                    metaDataTable.add(item);
                }
            } catch(Exception e) {
                throw new MScopeJarException("Could not parse item", e);
            }
        }
    }

    /**
     * Reads a whole entry into an array sized from the entry's recorded size; fails when no jar
     * file is open.
     */
    public synchronized byte[] getAsBytes(String path) throws MScopeJarException {
        InputStream is = null;
        try {
            if(jar == null) {
                throw new MScopeJarException("Jar does not exist data could not be retrieved.");
            }
            JarEntry jarEntry = jar.getJarEntry(path);
            final byte[] bytes = new byte[(int)jarEntry.getSize()];
            is = jar.getInputStream(jarEntry);
            BufferedInputStream bis = new BufferedInputStream(is);
            IOUtils.read(bis, bytes);
            return bytes;
        } catch(IOException e) {
            throw new MScopeJarException("Could not retrieve bytes for path: " + path,
                    e);
        } finally {
            IOUtil.quietlyClose(is);
        }
    }

    /**
     * An empty collection writes nothing and leaves the file as it was. Otherwise the file is
     * rewritten from scratch, so tables not passed in get no item entries in the new file.
     */
    public synchronized void storeEntries(Collection<MetaDataTable<? extends HasId>> maps)
            throws IOException {
        if(maps.size() > 0) {
            JarOutputStream jarOutputStream = new JarOutputStream(new FileOutputStream(file));
            try {
                // STORED entries are uncompressed and need size, compressed size and CRC set
                // before putNextEntry, which addEntry does.
                jarOutputStream.setMethod(JarOutputStream.STORED);

                // The index is updated first, so the properties entry written next matches the
                // item entries that follow.
                MetaDataUtil.addPropertiesForMaps(properties, maps);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                properties.store(baos, null);

                addEntry(jarOutputStream, new MetaDataJarEntry(baos.toByteArray(), PROPERTIES_PATH, null));

                for(MetaDataTable<?> map : maps) {
                    for(MetaDataJarEntry entry : MetaDataUtil.getJarEntryList(map.getItems())) {
                        addEntry(jarOutputStream, entry);
                    }
                }
            } finally {
                IOUtil.quietlyClose(jarOutputStream);
            }
            // Drops the handle to the old contents and reopens the file, so later reads see what
            // was just written.
            if(jar != null) {
                jar.close();
                jar = null;
            }
            initJar();
        }

    }

    /**
     * Compressed size equals size because STORED writes the bytes unchanged; a size or CRC that
     * does not match the written bytes makes the stream throw.
     */
    private synchronized void addEntry(JarOutputStream jarOutput, MetaDataJarEntry entry) throws IOException {
        String path = entry.getPath();
        byte[] bytes = entry.getBytes();
        JarEntry jarEntry = new JarEntry(path);
        jarEntry.setSize(bytes.length);
        jarEntry.setCompressedSize(bytes.length);

        CRC32 checksumCalculator = new CRC32();
        checksumCalculator.update(bytes);
        jarEntry.setCrc(checksumCalculator.getValue());

        jarOutput.putNextEntry(jarEntry);
        jarOutput.write(bytes);
        jarOutput.closeEntry();
    }
}
