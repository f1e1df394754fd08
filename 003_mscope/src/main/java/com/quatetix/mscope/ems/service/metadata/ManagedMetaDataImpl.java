/*
 * Wraps the metadata jar of one media file and controls access to it. addToManager builds the
 * instance, creates the jar through init and registers it with a MetaDataManager. Item reads run
 * under the shared read lock. Item writes run under the exclusive write lock: they apply the
 * change to the in-memory jar, store it, and rebuild the jar from its file if any step fails. Raw
 * per-type byte data bypasses the jar and goes through DataReader and DataWriter objects, which
 * are cached per metadata type and closed with the instance. A plain counter records how many
 * clients have the instance checked out.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class ManagedMetaDataImpl implements ManagedMetaData {
    /**
     * Identifies the media file this ManagedMetaData belongs to.
     */
    private final MetaDataFileIdentifier metaDataFileIdentifier;

    /**
     * The file of the jar this ManagedMetaData represents.
     */
    private final File metaDataJarFile;

    /**
     * The active size of the clients using the jar file represented by this instance.
     */
    private int activeClientCount = 0;

    /**
     * Lock for reading and writing.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Replaced by init at creation and again after a failed write. Item operations always reach
     * the jar through this field, so they see the replacement.
     */
    private MutableMetaDataJar metaDataJar;

    /**
     * Readers for various meta data fields.
     */
    private final Map<MetaDataFactory.MetaData, DataReader> readers = new HashMap<>();

    /**
     * Writers for various meta data fields.
     */
    private final Map<MetaDataFactory.MetaData, DataWriter> writers = new HashMap<>();

    /**
     * Creates a new ManagedMetaData instance.
     */
    private ManagedMetaDataImpl(MetaDataFileIdentifier metaDataFileIdentifier, File metaDataJarFile) throws IOException, MScopeJarException {
        // The jar is not built here; addToManager calls init right afterwards, so metaDataJar
        // stays null until then.
        this.metaDataFileIdentifier = metaDataFileIdentifier;
        this.metaDataJarFile = metaDataJarFile;
    }

    /**
     * Resolves the jar file as the media's .metaDataDir plus the metadata filename plus
     * .metaDataJar, creating the directory only when shouldCreate is true. Example: media /s/a.svs
     * with label x gives /s/a.svs.metaDataDir/a.svs-x.metaDataJar. When shouldCreate is false and
     * the directory is absent, nothing is built or registered and no error is raised.
     */
    static void addToManager(MetaDataManager manager, MetaDataFileIdentifier metaDataFileIdentifier, boolean shouldCreate) throws IOException, MScopeJarException {
        File metaDataJarFile = MetaDataFactory.getMetaDataDirFile(metaDataFileIdentifier.getMediaFile(), metaDataFileIdentifier.getMetaDataFilename(), ".metaDataJar", shouldCreate);
        if (new File(metaDataJarFile.getParent()).exists()) { // If the parent file doesn't exist then that means that there isn't and annotations/tags/etc for a particular slide in which case we just want to ignore
            ManagedMetaDataImpl managedMetaData = new ManagedMetaDataImpl(metaDataFileIdentifier, metaDataJarFile);
            managedMetaData.init();
            manager.addManagedMetaData(managedMetaData);
        }
    }

    /**
     * Builds a fresh jar over the same file with the annotation and analysis tables. Whatever the
     * previous jar object held in memory is dropped, which is how a failed write is rolled back.
     */
    private void init() throws IOException, MScopeJarException {
        metaDataJar = new MetaDataJarImpl(metaDataJarFile, MetaDataFactory.ANNOTATION_PARAMETER, MetaDataFactory.ANALYSIS_PARAMETER);
    }

    @Override
    public void open() throws IOException {
        metaDataJar.open();
    }

    @Override
    public boolean isOpen() {
        return metaDataJar.isOpen();
    }

    @Override
    public void close() throws IOException {
        IOUtil.quietlyClose(metaDataJar);
        // The manager drops a closed entry, so its cached readers and writers release their files.
        for (DataReader reader : readers.values()) {
            IOUtil.quietlyClose(reader);
        }
        for (DataWriter writer : writers.values()) {
            IOUtil.quietlyClose(writer);
        }
    }

    @Override
    public MetaDataFileIdentifier getIdentifier() {
        return metaDataFileIdentifier;
    }

    public String getMediaFile() {
        return metaDataFileIdentifier.getMediaFile().getAbsolutePath();
    }

    @Override
    public int getActiveClientCount() {
        return activeClientCount;
    }

    /**
     * Each checkout should be matched by one checkIn; the counter itself enforces nothing and
     * takes no lock.
     */
    @Override
    public void checkout() {
        activeClientCount++;
    }

    @Override
    public void checkIn() {
        activeClientCount--;
    }

    /**
     * Several readers may run at once. The read lock only excludes writeMetaData, which holds the
     * write lock while it mutates and stores the jar.
     */
    @Override
    public <I, R> R readMetaData(MetaDataReader<I, R> reader, I input) throws MScopeJarException {
        ReentrantReadWriteLock.ReadLock _lock = lock.readLock();
        _lock.lock();
        try {
            return reader.readMetaData(metaDataJar, input);
        } finally {
            _lock.unlock();
        }
    }

    @Override
    public <I, R> R writeMetaData(MetaDataWriter<I, R> writer, I input) throws MScopeJarException {
        // Holding the write lock across both the change and the store means a reader waits until
        // the change has been written.
        ReentrantReadWriteLock.WriteLock _lock = lock.writeLock();
        _lock.lock();
        try {
            R r = writer.writeMetaData(metaDataJar, input);
            metaDataJar.store();
            return r;
        } catch (Exception e) {
            try {
                init();
                throw new MScopeJarException("Could not write: " + input.toString() + " to disk, the MetaDataJar has been rolled back.");
            } catch (IOException e1) {
                IOUtil.quietlyClose(this);
                MScopeJarException reloadFailure = new MScopeJarException("Error re-initializing the meta data jar, jar closed quietly.", e1);
                reloadFailure.addSuppressed(e);
                throw reloadFailure;
            }
        } finally {
            // Released on every path, including both rollback exceptions.
            _lock.unlock();
        }
    }

    /**
     * Goes through readMetaData so the lookup waits for any write in progress; the reader ignores
     * its input, so null is passed.
     */
    @Override
    public <I extends HasId> Iterable<I> getValues(final MetaDataParameter<I> parameter) throws MScopeJarException {
        return readMetaData(new MetaDataReader<Object, Iterable<I>>() {
            @Override
            public Iterable<I> readMetaData(MetaDataJar metaDataJar, Object input) throws MScopeJarException {
                return metaDataJar.getValues(parameter);
            }
        }, null);
    }

    /**
     * Returns whatever saveItem returns for the added item, and only after the jar has been
     * stored.
     */
    @Override
    public <I extends HasId> Integer save(final MetaDataParameter<I> parameter, I input) throws MScopeJarException {
        return writeMetaData(new MetaDataWriter<I, Integer>() {
            @Override
            public Integer writeMetaData(MutableMetaDataJar mutableMetaDataJar, I input) throws MScopeJarException {
                return mutableMetaDataJar.saveItem(parameter, input);
            }
        }, input);
    }

    /**
     * Removes by id under the write lock, then stores. A parameter not registered in the jar makes
     * deleteItem throw, which still goes through the rollback path.
     */
    @Override
    public <I extends HasId> void delete(final MetaDataParameter<I> parameter, Integer id) throws MScopeJarException {
        writeMetaData(new MetaDataWriter<Integer, Object>() {
            @Override
            public Object writeMetaData(MutableMetaDataJar mutableMetaDataJar, Integer input) throws MScopeJarException {
                mutableMetaDataJar.deleteItem(parameter, input);
                return null;
            }
        }, id);
    }

    /**
     * Only the item's id is used.
     */
    @Override
    public <I extends HasId> void delete(MetaDataParameter<I> parameter, I item) throws MScopeJarException {
        delete(parameter, item.getId());
    }

    /**
     * moveToIndex is captured by the anonymous writer, while the id travels as the writer's input.
     */
    @Override
    public <I extends HasId> void move(final MetaDataParameter<I> parameter, Integer id, final int moveToIndex) throws MScopeJarException {
        writeMetaData(new MetaDataWriter<Integer, Object>() {
            @Override
            public Object writeMetaData(MutableMetaDataJar mutableMetaDataJar, Integer input) throws MScopeJarException {
                mutableMetaDataJar.moveItem(parameter, input, moveToIndex);
                return null;
            }
        }, id);
    }

    @Override
    public <I extends HasId> void move(MetaDataParameter<I> parameter, I item, int moveToIndex) throws MScopeJarException {
        move(parameter, item.getId(), moveToIndex);
    }

    /**
     * The metadata type, and so the writer, comes from the class of the first item only, and every
     * item in the list goes to that one writer. An empty list does nothing and opens no files.
     */
    @Override
    public <I extends HasId> void writeData(List<TaggedData<I>> dataToWrite) throws MScopeJarException {
        try {
            if (dataToWrite.size() > 0) {
                // Uses an exact class match: an Annotation maps to ANNOTATION, an AnalysisDto maps
                // to ANALYSIS, and any other class, including a subclass, maps to null.
                MetaDataFactory.MetaData metaData = MetaDataFactory.MetaData.getMetaDataForClass(dataToWrite.get(0).getItem().getClass());
                DataWriter<I> dataWriter;
                // Synchronizing on the map makes lookup and insert one step, so two threads cannot
                // open two writers for the same type. The writes below run outside this block and
                // outside the read/write lock.
                synchronized (writers) {
                    dataWriter = writers.get(metaData);
                    if (dataWriter == null) {
                        // Opens the per-type index and data files, creating the metadata directory
                        // if needed; the writer stays cached until close.
                        dataWriter = MetaDataFactory.getMetaDataDataWriter(dataToWrite.get(0).getItem(), metaDataFileIdentifier.getMediaFile());
                        writers.put(metaData, dataWriter);
                    }
                }
                for (TaggedData<I> taggedData : dataToWrite) {
                    dataWriter.writeData(taggedData);
                }
            }
        } catch (IOException e) {
            throw new MScopeJarException("Could not write data", e);
        }
    }

    /**
     * Returns the raw bytes that writeData stored for an item id of the given type, reusing one
     * cached reader per type.
     */
    @Override
    public byte[] readData(int id, MetaDataFactory.MetaData metaData) throws MScopeJarException {
        try {
            DataReader dataReader;
            synchronized (readers) {
                dataReader = readers.get(metaData);
                if (dataReader == null) {
                    // Does not create the metadata directory; if it is missing, opening the files
                    // fails and is reported as MScopeJarException.
                    dataReader = MetaDataFactory.getMetaDataDataReader(metaData, metaDataFileIdentifier.getMediaFile());
                    readers.put(metaData, dataReader);
                }
            }
            return dataReader.readData(id);
        } catch (IOException e) {
            throw new MScopeJarException("Could not read data", e);
        }
    }
}
