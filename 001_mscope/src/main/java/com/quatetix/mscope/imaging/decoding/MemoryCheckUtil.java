package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.common.media.MScopeException;

import org.apache.log4j.Logger;

/**
 * Heap checks made before decoding, using estimates from ImageDecoder.
 */
public class MemoryCheckUtil {

    private static final Logger LOGGER = Logger.getLogger(MemoryCheckUtil.class);

    // Safety margin always added on top of the memory needed to decode an image
    public static final long AVAILABLE_MEMORY_THRESHOLD = 1024L * 1024L * 8L;

    // Estimated memory cost of a single tile
    public static final long ESTIMATED_MEMORY_PER_TILE = 3565159;

    // This is used to keep track of the maximum amount of memory we were able to get from the JVM
    public static long maximumMemoryEver = 0;

    /**
     * Calculates the amount of memory we may consider unused by subtracting the amount of memory currently
     * in use from the maximum heap size.
     *
     * @return Returns an (approximate) amount of free memory in bytes.
     */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long fm = runtime.freeMemory();
        long tm = runtime.totalMemory();
        maximumMemoryEver = Math.max(maximumMemoryEver, runtime.maxMemory());
        // Heap not yet claimed plus free space inside the claimed heap. Example: max 512MB, total
        // 200MB, free 50MB -> 362MB.
        long availableMemory = maximumMemoryEver - tm + fm;
        return availableMemory;
    }

    public static long getNeededMemoryToDecode(long numberOfBytes) {
        return numberOfBytes + AVAILABLE_MEMORY_THRESHOLD;
    }

    /**
     * Available memory must strictly exceed the need. Equal counts as insufficient, but the
     * warning fires only when available is below the need.
     */
    public static boolean isEnoughMemoryToDecode(long numberOfBytes) {
        long avail = getAvailableMemory();
        long needed = getNeededMemoryToDecode(numberOfBytes);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Memory: (avail: " + (avail / 1024L) + "kb) > (needed:" + (numberOfBytes / 1024L) + "kb + " + (AVAILABLE_MEMORY_THRESHOLD / 1024) + "kb) --> " + (avail > needed ? "Yes" : "No"));
        }
        if (avail < needed) {
            LOGGER.warn("Not enough memory to decode image: [Avail=" + (avail / 1024L) + "kb] [Needed=" + (needed / 1024) + "kb]");
        }
        return avail > needed;
    }

    public static boolean isEnoughMemoryToDecodeAndSave(long layerWidth, long tileWidth) {
        // Only the layer width determines the tile count. Example: width 10000, tile 256 -> 40
        // tiles * 3,565,159 = 142,606,360 bytes.
        int tileCount = (int)Math.ceil((double)layerWidth / tileWidth);
        long totalMemNeeded = (ESTIMATED_MEMORY_PER_TILE * tileCount);

        long avail = getAvailableMemory();
        if (avail < totalMemNeeded) {
            LOGGER.warn("Not enough memory to create turbo mode layer: [Avail=" + (avail / (1024L * 1024L)) + "MB] [Needed=" + (totalMemNeeded / (1024L * 1024L)) + "MB]");
        }
        return avail > totalMemNeeded;
    }


    private static void ensureMinimumMemoryForDecoding(long mediaSize) throws MScopeException {

        // System.gc is only a request, so the second check decides. On failure, MScopeException
        // reports the need in KB.
        if (!isEnoughMemoryToDecode(mediaSize)) {
            System.gc();
            LOGGER.info("Allocated memory to decode image. Trying again...");
            if (!isEnoughMemoryToDecode(mediaSize)) {
                String error = "Not enough memory to decode image: [Needed=" + (getNeededMemoryToDecode(mediaSize) / 1024L) + "kb]";
                LOGGER.error(error);
                throw new MScopeException(error);
            }
        }


    }

    public static void ensureMinimumMemoryForDecoding(int imageWidth, int imageHeight) throws MScopeException {
        // The estimate is the maximum over all plugins, so the most demanding one governs.
        long mediaSize = ImageDecoder.getMemoryRequirements(imageWidth, imageHeight);
        ensureMinimumMemoryForDecoding(mediaSize);
    }

    public static void ensureMinimumMemoryForDecoding(String imageFormat, int imageWidth, int imageHeight) throws MScopeException {
        // Only plugins claiming the format contribute; the others return -1.
        long mediaSize = ImageDecoder.getMemoryRequirements(imageFormat, imageWidth, imageHeight);
        ensureMinimumMemoryForDecoding(mediaSize);
    }

    public static void ensureMinimumMemoryForDecoding(String imageFormat, int imageWidth, int imageHeight, int targetWidth, int targetHeight) throws MScopeException {
        long mediaSize = ImageDecoder.getMemoryRequirements(imageFormat, imageWidth, imageHeight, targetWidth, targetHeight);
        ensureMinimumMemoryForDecoding(mediaSize);
    }

}
