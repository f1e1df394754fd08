package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.manager.AbstractManager;
import com.quatetix.mscope.common.manager.AbstractSingularCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Manages and pools open instances of {@link FileLayerTileSource}s.
 * <P>
 * Top level functional responsibilities:
 * <P>
 * 1. LayerTileSource checkout.
 * 2. Pooling instances of FileLayerTileSource.
 * 3. Pool recycle and garbage collection. Each must have their underlying resources explicitly freed.
 *
 * @see LayerTileSourceSeed
 * @see FileLayerTileSource
 */
public class LayerTileSourceManager extends AbstractManager<LayerTileSourceSeed, VirtualImageLayerId, LayerTileSource, LayerTileSource, LayerTileSource> {
    private static final Logger LOGGER = Logger.getLogger(LayerTileSourceManager.class);

    // Inactivity needed to close a layer tile source and destroy the entity completely. In seconds.
    private static final int DEFAULT_CLOSE_TILE_SOURCE_DELAY_TIME_IN_SECONDS = 60;

    // Sleep time in milliseconds for the closer thread between loops
    private static final int CLOSE_THREAD_SLEEP_TIME_IN_MILLISECONDS = 500;

    // Singleton instance of the LayerTileSourceManager
    private static LayerTileSourceManager instance;

    // Time delay in seconds until an unused {@link MScopeDirLayerTileSourceManagedEntity} can be destroyed.
    private int closeTime = DEFAULT_CLOSE_TILE_SOURCE_DELAY_TIME_IN_SECONDS;

    // Single worker thread that removes entities after being inactive for time #closeTime seconds
    private Thread closerThread;

    // The worker in which the worker thread runs
    private Closer closer;

    // Guards the closer's exit decision against starting a new closer
    private final Object closerLock = new Object();

    /**
     * Singleton.
     */
    private LayerTileSourceManager() {
        // Intentionally empty
    }

    /**
     * Access to the singular instance of the class.
     *
     * @return The {@link LayerTileSourceManager} singular instance of itself.
     */
    public static synchronized LayerTileSourceManager getInstance() {
        // Synchronized, so lazy creation gives one instance even with concurrent first calls.
        if (instance == null) {
            instance = new LayerTileSourceManager();
        }

        return instance;
    }

    /*
     * @see com.quatetix.mscope.common.manager.AbstractManager#destroy()
     */
    @Override
    public void destroy() {
        // stop only clears the closer's flag. Its thread exits after finishing the current pass
        // and a sleep of up to 500 ms.
        if (this.closer != null) {
            this.closer.stop();
        }
        super.destroy();
    }

    /**
     * Setter for how long until a layer tile source can be marked for destroy.
     *
     * @param closeTime The time in seconds to wait.
     */
    public void setCloseTime(int closeTime) {
        // Only entities that become unused after this call get the new delay. Close times already
        // set keep their value.
        this.closeTime = closeTime;
    }

    /*
     * @see com.quatetix.mscope.common.manager.AbstractManager#createEntity
     */
    @Override
    public ManagedEntity<LayerTileSourceSeed, LayerTileSource, LayerTileSource, LayerTileSource> createEntity(LayerTileSourceSeed requestedEntityIdentifier) {
        // The entity builds its source at construction. Opening waits until getEntity.
        return new MScopeDirLayerTileSourceManagedEntity(requestedEntityIdentifier);
    }

    /*
     * @see com.quatetix.mscope.common.manager.AbstractManager#getIdentifier
     */
    @Override
    protected VirtualImageLayerId getIdentifier(LayerTileSourceSeed requestedEntityIdentifier) {
        // Pooling is by layer id alone, so seeds that differ only in relativeMagnificationIndex
        // map to the same identifier.
        return requestedEntityIdentifier.getVirtualImageLayerId();
    }

    /*
     * @see com.quatetix.mscope.common.manager.AbstractManager#isInstanceOfEntity
     */
    @Override
    protected boolean isInstanceOfEntity(LayerTileSource entityInstance, LayerTileSource entity) {
        // An entity matches only the exact instance it handed out.
        return (entity == entityInstance);
    }

    /*
     * @see com.quatetix.mscope.common.manager.AbstractManager#handleUnusedEntity
     */
    @Override
    protected void handleUnusedEntity(ManagedEntity<LayerTileSourceSeed, LayerTileSource, LayerTileSource, LayerTileSource> entity) {
        // The closer thread starts lazily. It is started again when the previous one ended after
        // finding no entities.
        createAndStartCloserIfNecessary();
        // Prepare the entity to become inactive
        MScopeDirLayerTileSourceManagedEntity _entity = (MScopeDirLayerTileSourceManagedEntity) entity;
        // The close time is an absolute time in ms. For example, a closeTime of 60 s gives now +
        // 60,000 ms. The closer destroys the entity on its first pass after that, unless
        // registerUser clears the time first.
        _entity.setCloseTime(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(this.closeTime, TimeUnit.SECONDS));
    }

    private void createAndStartCloserIfNecessary() {
        // Start the worker thread to destroy entities
        synchronized (this.closerLock) {
            if (this.closerThread == null || !this.closerThread.isAlive() || !this.closer.running) {
                this.closer = new Closer();
                this.closerThread = new Thread(this.closer);
                this.closerThread.start();
            } else {
                // The closer may have just counted no entities; this keeps it from ending.
                this.closer.unusedEntityAdded = true;
            }
        }
    }

    /*
     * Returns the ".mscope" directory belonging to the given slide file
     */
    public static File getMScopeDir(final File slideFile) {
        return PathHelper.getMScopeDir(slideFile);
    }

    /**
     * Managed entity wrapping a {@link FileLayerTileSource} and the time at which it may be closed.
     */
    private static class MScopeDirLayerTileSourceManagedEntity extends
            AbstractSingularCountedManagedEntity<LayerTileSourceSeed, LayerTileSource, LayerTileSource, LayerTileSource> {

        private final FileLayerTileSource layerTileSource;
        private Long closeTime;

        protected MScopeDirLayerTileSourceManagedEntity(LayerTileSourceSeed requestedEntityIdentifier) {
            super(requestedEntityIdentifier);
            // The factory never throws, so construction always succeeds. A failed build leaves the
            // empty source, whose open throws.
            this.layerTileSource = LayerTileSourceFactory.createLayerTileSource(requestedEntityIdentifier);
        }

        @Override
        public LayerTileSource getEntity() {
            try {
                // open runs on every getEntity. MScopeDirLayerTileSource returns at once when it
                // is already open.
                this.layerTileSource.open();
            } catch (Exception e) {
                LOGGER.error("Could not open MScopeDirLayerTileSource with id: " + StringUtils.toString(this.layerTileSource), e);
                // The broken entity is dropped so a later request builds a fresh one. This caller
                // gets the empty source instead of an exception.
                LayerTileSourceManager.getInstance().destroyEntity(this);
                return FileLayerTileSource.EMPTY_LAYER_TILE_SOURCE;
            }
            return this.layerTileSource;
        }

        @Override
        public LayerTileSource registerUser() {
            // A new user cancels any pending close. A null close time means the entity is never
            // closable.
            this.closeTime = null;
            return super.registerUser();
        }

        @Override
        public void destroy() {
            // Closes the source and swallows any error.
            IOUtil.quietlyClose(this.layerTileSource);
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }

        public boolean isClosable() {
            // Closable only after handleUnusedEntity has set a time and that time has passed.
            return (this.closeTime != null && System.currentTimeMillis() >= this.closeTime);
        }
    }

    /**
     * Worker class for which there is only one of. Simply go through all existing entities and destroy them once their appropriate time has passed.
     */
    private class Closer implements Runnable {
        // Is this thread still active and looking through entities to destroy. Only ever cleared,
        // so a stop before run() starts still holds.
        private volatile boolean running = true;

        // Set under closerLock when an entity becomes unused while this closer runs
        private boolean unusedEntityAdded = false;

        private void stop() {
            this.running = false;
        }

        @Override
        public void run() {
            // Once there are no more entities stop the loop and kill the thread.
            while (this.running) {
                // With no entities left the loop ends and the thread dies. The next unused entity
                // starts a new thread.
                // The entities are counted outside closerLock: checkIn holds the manager's lock
                // while it takes closerLock.
                int entityCount = CollectionUtil.getIterableListSize(getEntities());
                synchronized (closerLock) {
                    if (entityCount == 0 && !this.unusedEntityAdded) {
                        this.running = false;
                        continue;
                    }
                    this.unusedEntityAdded = false;
                }

                for (ManagedEntity<LayerTileSourceSeed, LayerTileSource, LayerTileSource, LayerTileSource> entity : getEntities()) {
                    MScopeDirLayerTileSourceManagedEntity _entity = (MScopeDirLayerTileSourceManagedEntity) entity;
                    if (_entity.isClosable()) {
                        destroyEntity(_entity);
                    }
                }
                // The thread just simply sleeps and repeats everything in a loop.
                try {
                    // Interrupts are ignored. Only stop or an empty entity list ends the loop.
                    Thread.sleep(CLOSE_THREAD_SLEEP_TIME_IN_MILLISECONDS);
                } catch (InterruptedException e) {
                    // Do nothing
                }
            }
        }
    }
}
