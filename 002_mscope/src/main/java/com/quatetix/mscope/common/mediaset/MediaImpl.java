package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.media.identifier.MediaReference;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Media instance represents a single media entity, consisting of its
 * {@link MediaReference} and the corresponding data (i.e., title, description, attributes, etc).
 */
public class MediaImpl implements Media {

    private static final List<String> EMPTY_LIST = Collections.emptyList();

    private final MediaReference mediaReference;
    private final URL thumbnailUrl;
    private final String title;
    private final String description;
    private final boolean isLightViewerCompatible;
    private final int stackPosition;

    /**
     * Stack members in insertion order. A non-empty list is what makes isStack true.
     */
    private final List<Media> stackMedia = new LinkedList<>();

    /**
     * Keeps insertion order. Setting an identifier again replaces its attribute but keeps the
     * original position.
     */
    private final Map<AttributeIdentifier, Attribute> attributes = new LinkedHashMap<>();

    /**
     * Creates a media that is not a stack member.
     * @param mediaReference {@link MediaReference} for the resolved contents of this {@code Media}.
     * @param thumbnailUrl   non-null URL to the thumbnail.
     * @param title         title; null is treated as empty.
     * @param description   description; null is treated as empty.
     */
    public MediaImpl(MediaReference mediaReference,
                     URL thumbnailUrl,
                     String title,
                     String description,
                     boolean isLightViewerCompatible) {
        // Media created by this constructor get NO_STACK_POSITION, which is -1.
        this(mediaReference, thumbnailUrl, title, description, NO_STACK_POSITION, isLightViewerCompatible);
    }

    public MediaImpl(MediaReference mediaReference,
                     URL thumbnailUrl,
                     String title,
                     String description,
                     int stackPosition,
                     boolean isLightViewerCompatible) {
        // Only the thumbnail URL is validated. A null mediaReference is accepted and handled in
        // equals and hashCode, and the getters turn a null title or description into "".
        if (thumbnailUrl == null) {
            throw new IllegalArgumentException("Thumbnail URL cannot be null");
        }
        this.mediaReference = mediaReference;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
        this.title = title;
        this.isLightViewerCompatible = isLightViewerCompatible;
        this.stackPosition = stackPosition;
    }

    /**
     * @return {@link MediaReference} of this media
     */
    @Override
    public MediaReference getMediaReference() {
        return mediaReference;
    }

    /**
     * @return a URL to the thumbnail of this media, never null.
     */
    @Override
    public URL getThumbnailUrl(){
        return thumbnailUrl;
    }

    @Override
    public Iterable<Attribute> getAttributes() {
        // Live view of the map values, so later setAttribute calls show through.
        return attributes.values();
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public String getTitle() {
        return title != null ? title : "";
    }

    @Override
    public String getDescription() {
        return description != null ? description : "";
    }

    @Override
    public boolean hasAttribute(AttributeIdentifier attributeIdentifier ) {
        return attributes.containsKey(attributeIdentifier);
    }

    @Override
    public <C extends Comparable<C>> Attribute<C> getAttribute(AttributeIdentifier<C> attributeIdentifier) {
        // Returns null, not Attribute.NO_ATTRIBUTE, when the identifier was never set.
        return attributes.get(attributeIdentifier);
    }

    public <C extends Comparable<C>> void setAttribute(AttributeIdentifier<C> attributeIdentifier , C value) {
        // The identifier builds the attribute, so passing NO_ATTRIBUTE_IDENTIFIER throws
        // UnsupportedOperationException here.
        attributes.put(attributeIdentifier, attributeIdentifier.createAttribute(value));
    }

    /**
     * @return {@link #NO_STACK_POSITION} if not a stack member, 0-based position otherwise
     */
    @Override
    public int getStackPosition() {
        return stackPosition;
    }

    @Override
    public boolean isStack() {
        // Depends only on members added through addStackMedia; stackPosition plays no part.
        return !stackMedia.isEmpty();
    }

    @Override
    public int getStackMediaCount() {
        return stackMedia.size();
    }

    @Override
    public Iterable<Media> getStackMedia() {
        // Returns the internal list, so members added later show through to earlier callers.
        return stackMedia;
    }

    public void addStackMedia(Media media) {
        stackMedia.add(media);
    }

    /**
     * Determines compatibility with the light viewer.
     *
     * @return true if the media can be displayed in the light viewer.
     */
    @Override
    public boolean isLightViewerCompatible() {
        return isLightViewerCompatible;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaImpl))
            return false;

        MediaImpl media = (MediaImpl) o;

        // Equality depends only on mediaReference. Title, attributes and stack members are
        // ignored, and instances of other Media implementations never compare equal.
        return mediaReference != null ? mediaReference.equals(media.mediaReference) : media.mediaReference == null;
    }

    // Based on the media reference only, consistent with equals.
    @Override
    public int hashCode() {
        return mediaReference != null ? mediaReference.hashCode() : 0;
    }

    @Override
    public int compareTo(Media that) {
        // Unlike equals, this requires a non-null mediaReference; a null one throws
        // NullPointerException.
        return mediaReference.compareTo(that.getMediaReference());
    }


    @Override
    public String toString() {
        // Prints the raw fields, so a null title appears as "null" here rather than "".
        return "MediaImpl {" +
                "title: '" + title + '\'' +
                ", description: '" + description + '\'' +
                ", mediaReference: " + mediaReference +
                ", thumbnailUrl: " + thumbnailUrl +
                ", attributes: " + attributes +
                '}';
    }
}
