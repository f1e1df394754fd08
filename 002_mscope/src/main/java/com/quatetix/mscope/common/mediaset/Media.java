package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.media.identifier.MediaReference;

import java.net.URL;
import java.util.Collections;

/**
 * A Media instance represents a single media entity, consisting of its
 * {@link MediaReference} and the corresponding data (i.e., title, description, attributes, etc).
 */
public interface Media extends Comparable<Media>{

    /**
     * Stack position for media that belong to no stack; valid positions start at 0.
     */
    public static final int NO_STACK_POSITION = -1;

    /**
     *
     * @return the number of attributes available with this media.
     */
    int getAttributeCount();

    Iterable<Attribute> getAttributes();

    MediaReference getMediaReference();

    /**
     * @return a URL to the thumbnail of this media.
     */
    URL getThumbnailUrl();

    /**
     * @return the media title, never null
     */
    String getTitle();

    /**
     * @return the media description, never null
     */
    String getDescription();

    boolean hasAttribute(AttributeIdentifier identifier);

    <C extends Comparable<C>> Attribute<C> getAttribute(AttributeIdentifier<C> identifier);

    /**
     * Retrieves the position of this media within the stack it belongs to.
     *
     * @return a 0-based index of the media within its stack.
     */
    public int getStackPosition();

    /**
     * Flag to determine if the media is actually a stacked media set.
     * @return true if this {@code Media} contains stack media and false otherwise.
     */
    public boolean isStack();

    /**
     * @return the number of {@link Media} instances contained within the stack
     */
    public int getStackMediaCount();

    /**
     * Retrieves all {@link Media} instances contained by the stack.
     * @return An iterable collection of each {@code Media} in the stack.
     */
    Iterable<Media> getStackMedia();

    /**
     * Determines compatibility with the light viewer.
     *
     * @return true if the media can be displayed in the light viewer.
     */
    boolean isLightViewerCompatible();

    /**
     * Shared empty media returned instead of null. It has no attributes and no stack members, an
     * empty title and description, and a null thumbnail URL.
     */
    public static Media NO_MEDIA = new Media() {

        @Override
        public int getAttributeCount() {
            return 0;
        }

        @Override
        public Iterable<Attribute> getAttributes() {
            return Collections.emptyList();
        }

        @Override
        public MediaReference getMediaReference() {
            // Points at MediaReference.NO_MEDIA_REFERENCE, so callers can still compare and hash
            // the reference.
            return MediaReference.NO_MEDIA_REFERENCE;
        }

        @Override
        public URL getThumbnailUrl() {
            // Null here, although MediaImpl never accepts a null thumbnail.
            return null;
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public boolean isLightViewerCompatible() {
            return false;
        }

        @Override
        public boolean hasAttribute(AttributeIdentifier identifier) {
            return false;
        }

        @Override
        public <C extends Comparable<C>> Attribute<C> getAttribute(AttributeIdentifier<C> identifier) {
            // Every lookup yields Attribute.NO_ATTRIBUTE, whose hasValue is false.
            return Attribute.NO_ATTRIBUTE;
        }

        @Override
        public int getStackPosition() {
            return NO_STACK_POSITION;
        }

        @Override
        public boolean isStack() {
            return false;
        }

        @Override
        public int getStackMediaCount() {
            return 0;
        }

        @Override
        public Iterable<Media> getStackMedia() {
            return Collections.emptyList();
        }

        @Override
        public int compareTo(Media media) {
            // Ordering against other media follows hash codes only.
            return Integer.compare(hashCode(), media.hashCode());
        }
    };

}
