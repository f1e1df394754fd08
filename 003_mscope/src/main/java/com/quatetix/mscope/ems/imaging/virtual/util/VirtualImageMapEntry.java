package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Contains information related to a particular format regarding to the files included in the
 * <code>VirtualImage</code>, or when it comes to recognizing which files are part of a virtual
 * image spread on multiple files.
 *
 * @see VirtualImageMap
 */
class VirtualImageMapEntry {
    private static final Logger LOGGER = Logger.getLogger(VirtualImageMapEntry.class);

    private final String formatName;
    private final VirtualImageInstanceGenerator instanceGenerator;
    private final Pattern pattern;
    private final MatchingAlgorithm matchingAlgorithm;

    /**
     * Constructor of the class allowing to specify which class will be returned in response to {@link
     * #newInstance(java.io.File, boolean, com.quatetix.mscope.common.manager.Manager)}.
     *
     * @param formatName      The file format handled by this <code>VirtualImageMapEntry</code>.
     * @param matchingAlgorithm The algorithm for matching a file to this format based on the full path (name included)
     *                          of the file or the root of the folder.
     * @param signature
     * @param instanceGenerator the generator instantiate the actual media instance
     */
    public VirtualImageMapEntry(String formatName, MatchingAlgorithm matchingAlgorithm, String signature,
            VirtualImageInstanceGenerator instanceGenerator) {
        this.formatName = formatName;
        this.matchingAlgorithm = matchingAlgorithm;
        this.instanceGenerator = instanceGenerator;
        // The signature is compiled once, so an invalid regular expression throws
        // PatternSyntaxException here rather than at each match.
        pattern = Pattern.compile(signature);
    }

    /**
     * Constructor of the class allowing to specify which class will be returned in response to {@link
     * #newInstance(java.io.File, boolean, com.quatetix.mscope.common.manager.Manager)}.
     *
     * @param formatName      The file format handled by this <code>VirtualImageMapEntry</code>.
     * @param matchingAlgorithm The algorithm for matching a file to this format based on the full path (name included)
     *                          of the file or the root of the folder.
     * @param signature
     * @param imageClass
     */
    public VirtualImageMapEntry(String formatName, MatchingAlgorithm matchingAlgorithm, String signature, Class imageClass) {
        // The class-based generator instantiates imageClass reflectively, so the class needs an
        // accessible no-argument constructor.
        this(formatName, matchingAlgorithm, signature,
                new ClassVirtualImageInstanceGenerator(imageClass));
    }

    /**
     * Gives the name of the file's format associated with this <code>VirtualImageMapEntry</code>.
     *
     * @return The name of the format.
     */
    public String getFormat() {
        return formatName;
    }

    /**
     * Tells whether the specified <code>File</code> matches with the signature or not. This method
     * evaluates whether or not a specific file or folder matches with a <code>VirtualImage</code>.
     *
     * @param file For most of the formats, a file must "match" an image signature (e.g. file
     *             extensions + folder pattern matching). However, some images may be present
     *             in a folder structure, in which the signature is applicable on the root folder.
     * @return whether the file is part of a virtual image
     */
    public boolean isMatching(File file) {
        // Each call reruns the matching algorithm. When both the match and ingestability are
        // needed, calling getMatchingResult once avoids matching twice.
        return getMatchingResult(file).isPartOfVirtualImage();
    }
    
    /**
     * Indicates whether a file can be ingested or not.
     *
     * @param file
     * @return whether the file can be ingested
     */
    public boolean isIngestable(File file) {
        return getMatchingResult(file).isIngestable();
    }

    /**
     * Checks whether or not the specified file's extension matches with the signature of this
     * map entry or not. This method is related to {@link #isMatching(File)} except that it
     * only looks at the extension.
     *
     * @param extension
     */
    public boolean isMatching(String extension) {
        // Only the extension string is tested against the signature. No file system access is
        // involved.
        return matchingAlgorithm.isMatching(extension, pattern);
    }

    /**
     * Returns detailed information regarding the image at the specified path.
     * 
     * @param file
     * @return a MatchingResult with information about whether the path is part of a virtual image and/or whether
     * it can be ingested independently
     */
    public MatchingResult getMatchingResult(File file) {
        try {
            // The format name is passed so the result can record which format matched.
            return matchingAlgorithm.isMatching(file, pattern, formatName);
        } catch (RuntimeException re) {
            // The path is logged only at debug level, and the original exception is rethrown
            // unchanged.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Error matching: \"" + file.getAbsolutePath() + "\"");
            }
            throw re;
        }
    }

    /**
     * Creates an instance of the associated <code>VirtualImage</code> class for the specified file.
     *
     * @param open whether {@link VirtualImage#open} should be called on the returned instance
     *
     * @return The newly created <code>VirtualImage</code> instance.
     * @throws MScopeException
     * @throws IOException
     */
    public VirtualImage newInstance(File file, boolean open, Manager<File, VirtualImage, VirtualImage> multiImageManager)
            throws MScopeException, IOException {
        return instanceGenerator.createInstance(file, open, multiImageManager);
    }

    private static class ClassVirtualImageInstanceGenerator implements VirtualImageInstanceGenerator {
        private final Class imageClass;

        /**
         * Constructor of the class
         *
         * @param imageClass The class that will be returned in response to {@link
         *                   #createInstance(java.io.File, boolean, com.quatetix.mscope.common.manager.Manager)}.
         */
        private ClassVirtualImageInstanceGenerator(Class imageClass) {
            this.imageClass = imageClass;
        }

        /**
         * Instantiates the associated <code>VirtualImage</code> class {@link #imageClass} and sets its
         * related <code>File</code>.
         *
         * @param open if true, the instance will be opened
         * @return The newly created <code>VirtualImage</code> instance.
         * @throws MScopeException if the class cannot be instantiated
         */
        @Override
        public VirtualImage createInstance(File file, boolean open,
                Manager<File, VirtualImage, VirtualImage> multiImageManager) throws MScopeException, IOException {
            VirtualImage image;
            try {
                // The cast is inside the try. A class that is not a VirtualImage therefore fails
                // with MScopeException, like a missing constructor or a failed instantiation.
                image = (VirtualImage) imageClass.newInstance();
            } catch (Exception ex) {
                throw new MScopeException(ex);
            }

            // Pass the file this VirtualImageMapEntry is supposed to handle
            if (image instanceof FileSlide) {
                FileSlide abstractVirtualImage = (FileSlide) image;
                
                // The slide file and image manager are set before open() below, so open can use
                // them.
                abstractVirtualImage.setSlideFile(file);
            }

            if (image instanceof MultiImageImage) {
                ((MultiImageImage) image).setImageManager(multiImageManager);
            }

            // Open the file if needed
            if (open) {
                // Existence is checked only when opening. An unopened instance may refer to a file
                // that does not exist. FileNotFoundException reaches callers as an IOException.
                if (!file.exists()) {
                    throw new FileNotFoundException("The file for this media does not exist: " +
                            "[Path=" + file.getAbsolutePath() + "]");
                }
                image.open();
            }
            return image;
        }
    }
}
