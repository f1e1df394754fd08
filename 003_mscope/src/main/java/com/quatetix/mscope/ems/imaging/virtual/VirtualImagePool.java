/*
 * Reference-counted pool of opened VirtualImage objects keyed by File, with a bounded,
 * insertion-ordered cache of images that no caller currently holds. checkoutVirtualImage takes an
 * open entry, or else revives one from the cache, or else builds and opens a new one. It then
 * raises that entry's count and may hand out an inner, quality-specific image of the turbo
 * companion. checkinVirtualImage maps such an inner image back to its main image and lowers the
 * count; at zero it moves the entry into the cache, whose eviction closes the oldest entry once
 * the limit is exceeded. Checkout, check-in, removal and destroy are synchronized and share four
 * lookup maps plus the cache.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Predicate;
import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.FormatNotSupportedException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * a pool holding all currently open image files and their opened representations (mostly {@link VirtualImage}s)
 */
public class VirtualImagePool implements Manager<File, VirtualImage, VirtualImage>, Destroyable {
    private static final Logger LOGGER = Logger.getLogger(VirtualImagePool.class);

    /**
     * Protected so that subclasses can override getVirtualImage; the shared instance comes from
     * getInstance, while the testing factory builds a separate pool.
     */
    protected VirtualImagePool() {
    }

    private static final VirtualImagePool INSTANCE = new VirtualImagePool();

    /**
     * Files checked out at least once, mapped to their entry; the shown methods keep an entry
     * either here or in fileImageCacheMap, never in both.
     */
    private final Map<File, ImageEntry> fileImageMap = new HashMap<File, ImageEntry>();
    /**
     * Reference count for each checked-out entry; a missing key means the entry is not checked
     * out.
     */
    private final Map<ImageEntry, FileEntry> imageEntry2FileEntryMap = new HashMap<ImageEntry, FileEntry>();
    /**
     * Lets check-in find the entry from the main image object that was handed out.
     */
    private final Map<VirtualImage, ImageEntry> virtualImage2ImageEntryMap = new HashMap<VirtualImage, ImageEntry>();
    /**
     * Maps each inner turbo image handed out to the main image of its entry, so check-in can count
     * it against that entry.
     */
    private final Map<VirtualImage, VirtualImage> virtualSubImage2ImageMap = new HashMap<VirtualImage, VirtualImage>();
    /**
     * Upper bound on the number of entries in the idle cache; it does not limit the number of
     * checked-out images.
     */
    private int openVirtualImagesLimit = 2;

    /**
     * Kept in insertion order; checkout removes an entry and check-in puts it back, so the eldest
     * entry is the one checked in longest ago.
     */
    private final Map<File, ImageEntry> fileImageCacheMap = new LinkedHashMap<File, VirtualImagePool.ImageEntry>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // LinkedHashMap calls this after each insertion and removes at most one entry per
            // call. With a limit of 2, caching a third file makes the size 3, so the eldest entry
            // is closed and dropped.
            if (size() <= openVirtualImagesLimit) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Currently containing " + size() + " of " + openVirtualImagesLimit
                            + " possible entries, no removal necessary");
                }
                return false;
            }

            // The eldest entry is closed before the map drops it. A close failure is only logged
            // and true is still returned, so a broken image does not stay in the cache.
            try {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Reached " + openVirtualImagesLimit + ", closing virtual image '" + eldest.getKey() + "' ...");
                }
                ((ImageEntry) eldest.getValue()).close();
            } catch (Throwable throwable) {
                LOGGER.error("Failed to close image '" + eldest.getKey() + "'!", throwable);
            }
            return true;
        }
    };


    /**
     * just for JUnit-Tests
     */
    public static VirtualImagePool createVirtualImagePoolForTesting() {
        return new VirtualImagePool();
    }

    /**
     * Used to check out an image by a factory.
     * <b>MUST not be used in the "normal" code</b>
     *
     * @return the checked out image, or null if it could not be checked out
     */
    public VirtualImage checkOut(File requestedEntityIdentifier) {
        // Passes this pool as the manager, so images that open further files check those out
        // through the same pool, sharing its counts and cache. With optimize false the main image
        // is always returned.
        try {
            // recursive calls to itself (necessary for multi-slides)
            return checkoutVirtualImage(requestedEntityIdentifier, 1f, false, this);
        } catch (Exception e) {
            LOGGER.error("Could not check out image " + requestedEntityIdentifier, e);
            // Any failure, including an unsupported format, becomes null, so callers must test the
            // result.
            return null;
        }
    }

    /**
     * Simply checks in the image.
     */
    public void checkIn(VirtualImage entityInstance) {
        try {
            // Errors are only logged; an image unknown to the pool is reported inside
            // checkinVirtualImage without throwing.
            checkinVirtualImage(entityInstance);
        } catch (MScopeException e) {
            LOGGER.error("Could not check in image " + entityInstance, e);
        }
    }

    /**
     * not implemented
     *
     * @throws UnsupportedOperationException always
     */
    public void foreach(Client2<File, ? super VirtualImage> client) {
        throw new UnsupportedOperationException();
    }

    /**
     * not implemented
     *
     * @throws UnsupportedOperationException always
     */
    public boolean isAny(Predicate<VirtualImage> virtualImagePredicate) {
        throw new UnsupportedOperationException();
    }

    /**
     * not implemented
     *
     * @throws UnsupportedOperationException always
     */
    public boolean isAll(Predicate<VirtualImage> virtualImagePredicate) {
        throw new UnsupportedOperationException();
    }

    public VirtualImage checkoutVirtualImage(File file, float quality, boolean optimize) throws MScopeException, IOException, FormatNotSupportedException {
        // A null manager makes the pool itself act as manager for nested files.
        return checkoutVirtualImage(file, quality, optimize, null);
    }

    public synchronized VirtualImage checkoutVirtualImage(File file, float quality, boolean optimize, Manager<File, VirtualImage, VirtualImage> multiImageManager)
            throws MScopeException, IOException, FormatNotSupportedException {
        // An entry that is already checked out is reused, and only its count rises below.
        ImageEntry imageEntry = fileImageMap.get(file);
        // The cached entry is removed rather than read, so it cannot be evicted and closed while
        // in use, and check-in later reinserts it as the newest entry.
        if (imageEntry == null) {
            // is not opened yet, so try to get it from the cache
            imageEntry = fileImageCacheMap.remove(file);
            if (imageEntry == null) {
                // still has been not found, so create a new file handle
                LOGGER.debug("Opening virtual image \"" + file + "\"");
                VirtualImage image = getVirtualImage(file, (multiImageManager != null) ? multiImageManager : this);
                VirtualImage turboImage = null;
                // A turbo companion is kept only for images that are both turbo and flat; without
                // one, optimize falls back to the main image.
                if (VirtualImageUtils.isTurbo(image) && VirtualImageUtils.isFlat(image)) {
                    turboImage = VirtualImageUtils.getTurbo(image);
                }
                imageEntry = new ImageEntry(image, turboImage, file);
                try {
                    // Opens the main image and then the turbo image if there is one. If either
                    // fails, the entry is closed and the exception rethrown before any map is
                    // changed, so the file stays unknown to the pool.
                    imageEntry.open();
                } catch (MScopeException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Closing Image: " + file + " that crashed abruptly...", e);
                    }
                    imageEntry.close();
                    throw e;
                } catch (IOException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Closing Image: " + file + " that crashed abruptly...", e);
                    }
                    imageEntry.close();
                    throw e;
                }
            }
            // Registers the entry in all three open-state maps, whether it was just built or taken
            // from the cache.
            fileImageMap.put(file, imageEntry);
            imageEntry2FileEntryMap.put(imageEntry, new FileEntry(file));
            virtualImage2ImageEntryMap.put(imageEntry.image, imageEntry);
        }
        // Every checkout is counted, including repeated checkouts of the same file, so each one
        // needs its own check-in.
        imageEntry2FileEntryMap.get(imageEntry).increaseCount();
        if (optimize) {
            // An exact quality match is tried first, and a quality of -1 skips that match. Any
            // other unmatched quality falls to the best one available. Example: with supported
            // qualities 0.5 and 0.8, a request for 0.7 returns the 0.8 inner image. The turbo
            // image must be an MScopeJarVirtualImage.
            if (quality != -1 && imageEntry.isTurbo(quality)) {
                MScopeJarVirtualImage turboMScopeJarVirtualImage = (MScopeJarVirtualImage) imageEntry.turboImage;
                VirtualImage turboVersion = turboMScopeJarVirtualImage.getInnerVirtualImage(quality);
                // Recording the inner image lets check-in resolve it to the main image and lower
                // that entry's count.
                virtualSubImage2ImageMap.put(turboVersion, imageEntry.image);
                return turboVersion;
            } else if (imageEntry.isOptimized()) {
                MScopeJarVirtualImage turboMScopeJarVirtualImage = (MScopeJarVirtualImage) imageEntry.turboImage;
                VirtualImage turboVersion = turboMScopeJarVirtualImage.getInnerVirtualImage(imageEntry.getBestQuality());
                virtualSubImage2ImageMap.put(turboVersion, imageEntry.image);
                return turboVersion;
            }
        }
        // Reached when optimize is false or the turbo image lists no qualities.
        return imageEntry.image;
    }

    /**
     * So that this method can be overwritten and not only the VirtualImageFactory can be used!
     */
    protected VirtualImage getVirtualImage(File file, Manager<File, VirtualImage, VirtualImage> multiImageManager)
            throws IOException, MScopeException, FormatNotSupportedException {
        // checkoutVirtualImage wraps whatever this returns in an ImageEntry and opens it; the pool
        // later closes it on eviction, removal or destroy.
        return VirtualImageUtils.getVirtualImage(file, false, true, multiImageManager);
    }

    public synchronized void checkinVirtualImage(VirtualImage image) throws MScopeException {
        // An inner turbo image is replaced by its main image, because only main images are keys of
        // virtualImage2ImageEntryMap.
        if (virtualSubImage2ImageMap.containsKey(image)) {
            image = virtualSubImage2ImageMap.get(image);
        }
        ImageEntry imageEntry = virtualImage2ImageEntryMap.get(image);
        // For an image that was never checked out the entry is null, and HashMap returns null for
        // a null key, so the error branch below handles that case.
        FileEntry entry = imageEntry2FileEntryMap.get(imageEntry);
        if (entry == null) {
            LOGGER.error("Can't check in image, because it was not checked out!");
            return;
        }
        entry.decreaseCount();
        // At zero the entry becomes idle and goes to the cache, and that insertion may evict and
        // close the eldest cached entry.
        if (entry.getCount() <= 0) {
            // now move it from the map of open files to the cache of closed files
            fileImageCacheMap.put(entry.file, imageEntry);
            fileImageMap.remove(entry.file);
            imageEntry2FileEntryMap.remove(imageEntry);
            virtualImage2ImageEntryMap.remove(image);

            if (virtualSubImage2ImageMap.containsValue(image)) {
                // Iterates over a copy so that entries can be removed from the map during the
                // loop. Matching is by identity, so every inner image of this main image is
                // dropped.
                final List<Map.Entry<VirtualImage, VirtualImage>> entries = new ArrayList<Map.Entry<VirtualImage, VirtualImage>>(virtualSubImage2ImageMap.entrySet());
                for (Map.Entry<VirtualImage, VirtualImage> entry1 : entries) {
                    if (entry1.getValue() == image) {
                        virtualSubImage2ImageMap.remove(entry1.getKey());
                    }
                }
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("VirtualImagePool.checkinVirtualImage(" + image + ")");
            dumpPoolInfo();
        }
    }

    /**
     * completely removes a file from the open image cache
     *
     * @param file to be closed
     */
    public synchronized boolean removeIfPossible(File file) {
        boolean result = false;
        // Only idle, cached files are closed; a file that is still checked out is left alone and
        // reported with a warning.
        if (fileImageCacheMap.containsKey(file)) {
            try {
                ImageEntry entry = fileImageCacheMap.remove(file);
                entry.close();
                // Set only after close returns normally; if close fails, the result stays false
                // and the error is logged.
                result = true;
                // A multi-image wrapper also releases the slide files of its FileSlide members,
                // and each is closed only if it is idle in the cache itself.
                if (entry.image instanceof MultiImageImage) {
                    for (VirtualImage image : ((MultiImageImage) entry.image).getMultiImages()) {
                        if (image instanceof FileSlide) {
                            File slideFile = ((FileSlide) image).getSlideFile();
                            removeIfPossible(slideFile);
                        }
                    }
                }

            } catch (Exception e) {
                LOGGER.error("Could not close file " + file);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Exception while trying to close file " + file, e);
                }
            }
        } else {
            LOGGER.warn("Image file " + file + " not closable at the moment" + (fileImageMap.containsKey(file) ? ", it is currently in use" : ", it is not open"));
        }
        return result;
    }

    public synchronized void destroy() {
        // The keys are copied before removal so the loop does not change the map it iterates; open
        // entries are closed regardless of their counts.
        List<File> openFiles = new ArrayList<File>(fileImageMap.keySet());
        for (File f : openFiles) {
            try {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Closing virtual image '" + f + "'...");
                }
                ImageEntry entry = fileImageMap.remove(f);
                if (entry != null) {
                    entry.close();
                }
            } catch (Throwable throwable) {
                LOGGER.error("Failed to close image '" + f + "'!", throwable);
            }
        }
        // Removing entries from the cache does not trigger eviction, because removeEldestEntry
        // runs only on insertion.
        List<File> cachedFiles = new ArrayList<File>(fileImageCacheMap.keySet());
        for (File f : cachedFiles) {
            try {
                LOGGER.debug("Closing virtual image '" + f + "'...");
                ImageEntry entry = fileImageCacheMap.remove(f);
                entry.close();
            } catch (Throwable throwable) {
                LOGGER.error("Failed to close image '" + f + "'!", throwable);
            }
        }
        // Clearing the counts sends any later check-in of a closed image to the not-checked-out
        // error branch.
        imageEntry2FileEntryMap.clear();
    }

    public static VirtualImagePool getInstance() {
        return INSTANCE;
    }

    /**
     * Logs every open and cached entry and every count, only when debug logging is enabled.
     */
    public void dumpPoolInfo() {
        if (LOGGER.isDebugEnabled()) {
            dumpFileImageMap("VirtualImagePool.fileImageMap_", fileImageMap);
            dumpFileImageMap("VirtualImagePool.fileImageCacheMap_", fileImageCacheMap);
            dumpImageEntryMap("VirtualImagePool.imageEntry2FileEntryMap_", imageEntry2FileEntryMap);
        }
    }

    private static void dumpFileImageMap(String name, Map<File, ImageEntry> map) {
        LOGGER.debug(name + ": " + map.size() + " entries:");
        for (Map.Entry me : map.entrySet()) {
            LOGGER.debug("    " + me.getKey() + " -> " + me.getValue());
        }
    }

    private static void dumpImageEntryMap(String name, Map<ImageEntry, FileEntry> map) {
        LOGGER.debug(name + ": " + map.size() + " entries:");
        for (Map.Entry me : map.entrySet()) {
            LOGGER.debug("    " + me.getKey() + " -> " + me.getValue());
        }
    }


    /**
     * Reference count for one checked-out file; it starts at 0 and is raised on each checkout.
     */
    private static class FileEntry {
        private File file;
        private int count;

        private FileEntry(File file) {
            this.file = file;
        }

        private void increaseCount() {
            count++;
        }

        private void decreaseCount() {
            count--;
        }

        private int getCount() {
            return count;
        }

        public String toString() {
            return "FileEntry: " + file + " refCount: " + count;
        }
    }

    /**
     * Pairs an opened main image with its optional turbo companion and the file named in log
     * messages.
     */
    private class ImageEntry {
        VirtualImage image;
        VirtualImage turboImage;
        File descriptiveFile;

        public ImageEntry(VirtualImage image, VirtualImage turboImage, File descriptiveFile) {
            this.image = image;
            this.turboImage = turboImage;
            this.descriptiveFile = descriptiveFile;
        }

        /**
         * Compares the requested value with each supported quality by exact float equality after
         * unboxing, so 0.8f matches only a stored 0.8f.
         */
        public boolean isTurbo(float quality) {
            if (turboImage != null) {
                Float[] qualities = ((MScopeJarVirtualImage) turboImage).getSupportedQualities();
                for (Float q : qualities) {
                    if (q == quality) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * True when the turbo image lists at least one quality, which means getBestQuality returns
         * a listed value instead of -1.
         */
        public boolean isOptimized() {
            if (turboImage != null) {
                Float[] qualities = ((MScopeJarVirtualImage) turboImage).getSupportedQualities();
                if (qualities != null && qualities.length > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the largest supported quality, or -1 when there is no turbo image; for example,
         * qualities 0.5, 0.9 and 0.7 give 0.9.
         */
        public float getBestQuality() {
            float bestQuality = -1f;
            if (turboImage != null) {
                Float[] qualities = ((MScopeJarVirtualImage) turboImage).getSupportedQualities();
                for (Float q : qualities) {
                    if (q > bestQuality) {
                        bestQuality = q;
                    }
                }
            }
            return bestQuality;
        }

        /**
         * A failure while opening the main image closes it quietly and rethrows the
         * MScopeException or IOException; any other exception or linkage error is wrapped in
         * MScopeException. The turbo image is opened only after the main image succeeds, and its
         * failure is not caught here.
         */
        public void open() throws MScopeException, IOException {
            if (image != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Opening image file " + descriptiveFile);
                }
                try {
                    image.open();
                } catch (MScopeException e) {
                    silentClose();
                    throw e;
                } catch (IOException e) {
                    silentClose();
                    throw e;
                } catch (Exception e) {
                    silentClose();
                    throw new MScopeException(e);
                } catch (LinkageError e) {
                    silentClose();
                    throw new MScopeException(e);
                }
            }
            if (turboImage != null) {
                turboImage.open();
            }
        }

        /**
         * Closes only images that report being open, so calling it again, or after a failed open,
         * does not close an image twice.
         */
        public void close() throws MScopeException, IOException {
            if (image != null && image.isOpen()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Closing image file " + descriptiveFile);
                }
                image.close();
            }
            if (turboImage != null && turboImage.isOpen()) {
                turboImage.close();
            }
        }

        /**
         * Closes without throwing and is used only while a failed open is being reported; errors
         * are logged at debug level.
         */
        private void silentClose() {
            if (image != null) {
                try {
                    image.close();
                } catch (Exception e) {
                    LOGGER.debug(e);
                } catch (LinkageError e) {
                    LOGGER.debug(e);
                }
            }
        }
    }

    /**
     * Not synchronized, and it does not trim the cache at once; a lower limit takes effect as
     * later check-ins insert entries, with one eviction per insertion.
     */
    public void setOpenVirtualImagesLimit(int openVirtualImagesLimit) {
        this.openVirtualImagesLimit = openVirtualImagesLimit;
    }

    /**
     * True for both checked-out and idle cached files; removed or evicted files give false.
     */
    public synchronized boolean isFileOpen(File file) {
        return fileImageMap.containsKey(file) || fileImageCacheMap.containsKey(file);
    }
}
