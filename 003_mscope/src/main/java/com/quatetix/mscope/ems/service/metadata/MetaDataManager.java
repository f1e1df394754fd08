/*
 * Serializes all metadata access for a media file through one process-wide registry of open
 * ManagedMetaData objects keyed by MetaDataFileIdentifier. Each public operation wraps its work in
 * a ManagedMetaDataTask and hands it to doWithManagedMetaData. That method checks the entry out,
 * creating and registering it on first use, runs the task, and checks the entry back in. When the
 * last client checks in, the entry leaves the registry and is closed, and an empty metadata
 * directory is deleted. The static entry points are synchronized on the class, so only one task
 * runs at a time through this class.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * This class is responsible for managing the metadata
 * It serves as the access point where the metadata can be checked out and the data can be read or
 * written to the metadata.
 *
 */
public class MetaDataManager {

    private static final Logger LOGGER = Logger.getLogger(MetaDataManager.class);

    /**
     * Lazily created by getInstance under the class lock; every static method works on this single
     * registry.
     */
    private static MetaDataManager instance;

    /**
     * Open metadata keyed by file identifier; an entry stays here from its first checkout until
     * its active client count drops to zero in checkInManagedMetaData.
     */
    private Map<MetaDataFileIdentifier, ManagedMetaData> activeMScopeJars =
            new HashMap<MetaDataFileIdentifier, ManagedMetaData>();

    private MetaDataManager() {

    }

    private static synchronized MetaDataManager getInstance() {
        if (instance == null) {
            instance = new MetaDataManager();
        }

        return instance;
    }


    /**
     * Returns the EMPTY_MANAGED_META_DATA sentinel instead of null for unregistered identifiers,
     * so callers compare against it by reference rather than checking for null.
     */
    private ManagedMetaData getManagedMetaData(MetaDataFileIdentifier identifier) {
        ManagedMetaData managedMetaData = activeMScopeJars.get(identifier);

        return (managedMetaData != null) ? managedMetaData : ManagedMetaData.EMPTY_MANAGED_META_DATA;
    }

    /**
     * Called back from ManagedMetaDataImpl.addToManager to register a new entry; a later entry
     * with an equal identifier replaces the earlier one. This locks on the instance, not on the
     * class lock the static methods hold.
     */
    synchronized void addManagedMetaData(ManagedMetaData managedMetaData) {
        activeMScopeJars.put(managedMetaData.getIdentifier(), managedMetaData);
    }

    /**
     * Finds or registers the entry, then opens it and records one more client; each successful
     * call must be paired with one checkInManagedMetaData call or the entry is never released.
     */
    private static synchronized ManagedMetaData checkoutManagedMetaData(MetaDataFileIdentifier identifier,
                                                                        boolean shouldCreate)
            throws IOException, MScopeJarException, MScopeException {
        MetaDataManager manager = getInstance();
        ManagedMetaData managedMetaData = manager.getManagedMetaData(identifier);

        // Not yet registered: addToManager is expected to put a new entry into the registry, with
        // shouldCreate passed through, and the lookup is repeated to fetch it.
        if(managedMetaData == ManagedMetaData.EMPTY_MANAGED_META_DATA) {
            ManagedMetaDataImpl.addToManager(getInstance(), identifier, shouldCreate);
            managedMetaData = manager.getManagedMetaData(identifier);
        }

        // Open runs on every checkout, including for entries already registered by earlier
        // clients.
        managedMetaData.open();
        managedMetaData.checkout();

        return managedMetaData;
    }

    /**
     * Reverses one checkout; the sentinel is ignored because it is never registered.
     */
    private static synchronized void checkInManagedMetaData(ManagedMetaData managedMetaData)
            throws MScopeJarException, IOException {
        if(managedMetaData != ManagedMetaData.EMPTY_MANAGED_META_DATA) {
            managedMetaData.checkIn();
            // The last client out removes the entry from the registry before closing it, so the
            // next checkout builds a fresh entry.
            if(managedMetaData.getActiveClientCount() == 0) {
                getInstance().activeMScopeJars.remove(managedMetaData.getIdentifier());
                IOUtil.quietlyClose(managedMetaData);
                File metaDataDir = MetaDataFactory.getMetaDataDir(managedMetaData.getIdentifier().getMediaFile(), false);
                // The directory is deleted only when it exists and list() returns no names, so any
                // remaining files keep it in place.
                if(metaDataDir.exists() && metaDataDir.list().length == 0) {
                    FileUtils.deleteDirectory(metaDataDir);
                }
            }
        }
    }

    /**
     * Runs task against a checked-out entry and always checks it in afterwards, even when the task
     * throws. Any exception from checkout or from the task is wrapped in an MScopeJarException
     * whose message says writing, even for reads. shouldCreate is true for writeData and save and
     * false for the read, delete and move helpers.
     */
    public static synchronized <I, R> R doWithManagedMetaData(MetaDataFileIdentifier identifier,
                                                                         ManagedMetaDataTask<I, R> task,
                                                                         I input,
                                                                         boolean shouldCreate)
            throws MScopeJarException {
        ManagedMetaData managedMetaData = null;
        try {
            managedMetaData = checkoutManagedMetaData(identifier, shouldCreate);
            return task.execute(managedMetaData, input);
        } catch(Exception e) {
            throw new MScopeJarException("Error writing metadata for " +
                    StringUtils.toString(identifier) + ": " + e.getMessage(), e);
        } finally {
            // Check-in IOExceptions are only logged, so they don't replace the task's result or
            // exception; an MScopeJarException from check-in is not caught here and propagates out
            // of finally, replacing either.
            try {
                // Null when checkout itself failed, in which case no client was recorded and there
                // is nothing to release.
                if(managedMetaData != null) {
                    checkInManagedMetaData(managedMetaData);
                }
            } catch(IOException e) {
                LOGGER.error("Error checking in managed meta data for file " +
                        StringUtils.toString(identifier) + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * Writes a batch of tagged items, creating the metadata if absent; the task returns null
     * because there is no result.
     */
    public static <I extends HasId> void writeData(final MetaDataFileIdentifier identifier,
                                                   final List<TaggedData<I>> dataToWrite)
            throws MScopeJarException {
        doWithManagedMetaData(identifier,
                new ManagedMetaDataTask<List<TaggedData<I>>, Object>() {
                     @Override
                     public Object execute(ManagedMetaData managedMetaData, List<TaggedData<I>> input)
                             throws MScopeJarException {
                         managedMetaData.writeData(input);
                         return null;

                     }
                },
                dataToWrite,
                true
        );
    }

    /**
     * Reads the raw bytes stored for one id; shouldCreate is false, so metadata missing for the
     * file is not created here.
     */
    public static byte[] readData(final MetaDataFileIdentifier identifier, final int id,
                                  final MetaDataFactory.MetaData metaData) throws MScopeJarException {
        return doWithManagedMetaData(identifier,
                new ManagedMetaDataTask<Integer, byte[]>() {
                    @Override
                    public byte[] execute(ManagedMetaData managedMetaData, Integer input) throws MScopeJarException {
                        return managedMetaData.readData(input, metaData);
                    }
                },
                id,
                false
        );
    }

    /**
     * Returns the items for parameter's field as produced by the checked-out entry; the entry is
     * checked in before the caller starts iterating.
     */
    public static <I extends HasId> Iterable<I> getValues(final MetaDataFileIdentifier identifier,
                                                            final MetaDataParameter<I> parameter)
            throws MScopeJarException {
         return doWithManagedMetaData(identifier,
                 new ManagedMetaDataTask<MetaDataParameter<I>, Iterable<I>>() {
                     @Override
                     public Iterable<I> execute(ManagedMetaData managedMetaData, MetaDataParameter<I> input)
                             throws MScopeJarException {
                         return managedMetaData.getValues(input);
                     }
                 },
                 parameter,
                 false
         );
    }

    /**
     * Finds one item with a linear scan over getValues; the int id is boxed to Integer and matched
     * with equals, and null is returned when nothing matches. Example: items with ids 3, 7 and 9
     * and id 7 stop at the second item.
     */
    public static <I extends HasId> I getValue(final MetaDataFileIdentifier identifier,
                                               final MetaDataParameter<I> parameter,
                                               final int id)
            throws MScopeJarException {
        return doWithManagedMetaData(identifier,
                new ManagedMetaDataTask<Integer, I>() {
                    @Override
                    public I execute(ManagedMetaData managedMetaData, Integer input) throws Exception {
                        for(I item : managedMetaData.getValues(parameter)) {
                            if(item.getId().equals(input)) {
                                return item;
                            }
                        }

                        return null;
                    }
                },
                id,
                false
        );
    }

    /**
     * Saves an item under parameter's field, creating the metadata if absent, and returns the
     * Integer from ManagedMetaData.save.
     */
    public static <I extends HasId> Integer save(final MetaDataFileIdentifier identifier,
                                                 final MetaDataParameter<I> parameter, final I item)
    throws MScopeJarException {
        return doWithManagedMetaData(identifier,
                new ManagedMetaDataTask<I, Integer>() {
                    @Override
                    public Integer execute(ManagedMetaData managedMetaData, I input) throws MScopeJarException {
                        return managedMetaData.save(parameter, input);
                    }
                },
                item,
                true
        );
    }

    /**
     * A null id is a no-op: no checkout happens at all.
     */
    public static <I extends HasId> void delete(final MetaDataFileIdentifier identifier,
                                                final MetaDataParameter<I> parameter, final Integer id)
            throws MScopeJarException {
        if(id != null) {
            doWithManagedMetaData(identifier,
                    new ManagedMetaDataTask<Integer, Object>() {
                        @Override
                        public Object execute(ManagedMetaData managedMetaData, Integer input)
                                throws MScopeJarException {
                            managedMetaData.delete(parameter, input);
                            return null;
                        }
                    },
                    id,
                    false
            );
        }
    }

    /**
     * Delegates with item.getId(), so an item whose id is null is ignored by the overload above; a
     * null item throws NullPointerException before any checkout.
     */
    public static <I extends HasId> void delete(MetaDataFileIdentifier identifier,
                                                MetaDataParameter<I> parameter, I item) throws MScopeJarException {
        delete(identifier, parameter, item.getId());
    }

    /**
     * Moves the item with id to moveToIndex within its field's ordering; unlike delete, a null id
     * is passed through.
     */
    public static <I extends HasId> void move(final MetaDataFileIdentifier identifier,
                                              final MetaDataParameter<I> parameter, final Integer id,
                                              final int moveToIndex)
            throws MScopeJarException {
        doWithManagedMetaData(identifier,
                new ManagedMetaDataTask<Integer, Object>() {
                    @Override
                    public Object execute(ManagedMetaData managedMetaData, Integer input) throws MScopeJarException {
                        managedMetaData.move(parameter, input, moveToIndex);
                        return null;
                    }
                },
                id,
                false
        );
    }

    /**
     * Same as the overload above, using item.getId().
     */
    public static <I extends HasId> void move(MetaDataFileIdentifier identifier,
                                              MetaDataParameter<I> parameter, I item,
                                              final int moveToIndex) throws MScopeJarException {
        move(identifier, parameter, item.getId(), moveToIndex);
    }
}
