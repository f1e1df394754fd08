package com.quatetix.mscope.common.mediaset;

import java.util.Collections;

/**
 * Collection of media elements.
 */
public interface MediaSet {

    Iterable<Media> getMedias();



    int getMediaCount();

    Iterable<AttributeIdentifier> getSortFilterAttributes();
    int getSortFilterAttributeCount();

    /**
     * The attribute that will be provided as the default sorting attribute.
     * @return Default sorting attribute, not null.
     */
    AttributeIdentifier getDefaultSortingAttribute();

    /**
     * Define the property by which the media will be grouped if none is provided.
     * @return An attribute that is used to group the media.
     */
    AttributeIdentifier getDefaultGroupingAttribute();

    /**
     * String representation of this object.
     * @return Non-null string representative of this object.
     */
    String getSerialization();


    /**
     * Shared empty set returned instead of null. Its default sorting and grouping attributes are
     * NO_ATTRIBUTE_IDENTIFIER, so their non-null contract holds.
     */
    MediaSet NO_MEDIA_SET = new MediaSet() {

        @Override
        public Iterable<Media> getMedias() {
            return Collections.emptyList();
        }

        @Override
        public int getMediaCount() {
            return 0;
        }

        @Override
        public Iterable<AttributeIdentifier> getSortFilterAttributes() {
            return Collections.emptyList();
        }

        @Override
        public int getSortFilterAttributeCount() {
            return 0;
        }

        @Override
        public AttributeIdentifier getDefaultSortingAttribute() {
            return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
        }

        @Override
        public AttributeIdentifier getDefaultGroupingAttribute() {
            return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
        }

        @Override
        public String getSerialization() {
            // Empty but never null, as the getSerialization contract requires.
            return "";
        }
    };

}
