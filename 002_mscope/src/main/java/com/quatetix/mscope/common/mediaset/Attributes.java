/*
 * Holds the built-in attribute identifiers as shared constants, whose resource IDs are assembled
 * by joining a prefix with dotted segments. MediaImpl keys its attribute map by identifier, so
 * code sets and reads values through these same constant instances. Each constant is created once
 * when the interface is initialized, since interface fields are implicitly public, static and
 * final.
 */
package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.mediaset.attribute.BooleanAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.NumberAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.StringAttributeIdentifier;

/**
 * Constant built-in attributes.
 */
public interface Attributes {

    /**
     * Both prefixes start with the ATTRIBUTE_RESOURCE_ID_PREFIX text "attribute" plus a dot; for
     * example FOLDER_ATTRIBUTE's ID resolves to "attribute.mscope.folder.name".
     */
    String ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX = "attribute." + "mscope";
    String ATTRIBUTE_RESOURCE_ID_SYSTEM_PREFIX = "attribute." + "system";

    /**
     * Folders that contain media.
     */
    StringAttributeIdentifier FOLDER_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".folder" + ".name",
            "Folder Name",
            true,
            true
    );

    /**
     * This constant and the four after it pass false for both trailing flags, unlike the folder,
     * title and description identifiers, which pass true for both.
     */
    StringAttributeIdentifier CASE_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".case" + ".name",
            "Case Name",
            false,
            false
    );

    StringAttributeIdentifier QUESTION_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".question" + ".name",
            "Question Name",
            false,
            false
    );

    StringAttributeIdentifier STUDY_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".study" + ".name",
            "Study Name",
            false,
            false
    );

    StringAttributeIdentifier SEARCH_RESULTS_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".search" + ".results",
            "Search Results",
            false,
            false
    );

    StringAttributeIdentifier USER_SELECTION_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".user" + ".selection",
            "User Selection",
            false,
            false
    );

    /**
     * The ID is "attribute.mscope.annotationcount", with no ".name" segment.
     */
    NumberAttributeIdentifier NUMBER_ANNOTATIONS_ATTRIBUTE = new NumberAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".annotationcount",
            "Annotation Count",
            true,
            true
    );

    StringAttributeIdentifier TITLE_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".media.title",
            "Title",
            true,
            true
    );

    StringAttributeIdentifier DESCRIPTION_ATTRIBUTE = new StringAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_MSCOPE_PREFIX + ".media.description",
            "Description",
            true,
            true
    );

    /**
     * Uses the system prefix, giving "attribute.system.index", and is the only identifier here
     * whose two flags differ: true, then false.
     */
    NumberAttributeIdentifier ORDER_ATTRIBUTE = new NumberAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_SYSTEM_PREFIX + ".index",
            "Order Index",
            true,
            false
    );

    /**
     * BooleanAttributeIdentifier takes only an ID and a label; its ID is
     * "attribute.system.is_extracted_image".
     */
    BooleanAttributeIdentifier EXTRACTED_IMAGE_ATTRIBUTE = new BooleanAttributeIdentifier(
            ATTRIBUTE_RESOURCE_ID_SYSTEM_PREFIX + ".is_extracted_image",
            "Extracted Image"
    );

}
