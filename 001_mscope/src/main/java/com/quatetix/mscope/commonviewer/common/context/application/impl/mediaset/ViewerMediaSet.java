package com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

import java.util.Collections;

/**
 * A <code>ViewerMediaSet</code> represents media (slides).
 * The media set contains both the media data (titles, link to images)
 * as well as all the attributes that belong to the media.
 */
public interface ViewerMediaSet
{
	public static final ViewerMediaSet NO_VIEWER_MEDIA_SET =
			new ViewerMediaSet()
			{
				@Override
				public MediaSetReference getMediaSetReference ()
				{
					return MediaSetReference.NO_MEDIA_SET_REFERENCE;
				}

				// Always false, matching a media count of 0.
				@Override
				public boolean hasMedia ()
				{
					return false;
				}

				@Override
				public boolean hasMedia ( final GlobalMediaIdentifier mediaIdentifier )
				{
					// False for every identifier, including null.
					return false;
				}

				@Override
				public int getMediaCount ()
				{
					return 0;
				}

				@Override
				public Iterable<Media> getMedia ()
				{
					// The shared immutable empty list; callers cannot add to it.
					return Collections.emptyList();
				}

				@Override
				public Media getMedia ( final GlobalMediaIdentifier mediaIdentifier )
				{
					// Returns Media.NO_MEDIA for any identifier, even though hasMedia reports none
					// exists; never null.
					return Media.NO_MEDIA;
				}

				@Override
				public AttributeIdentifier getGroupingAttribute ()
				{
					// With no attributes in the set, the NO_ATTRIBUTE_IDENTIFIER marker is
					// returned for both grouping and default sorting.
					return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
				}

				@Override
				public AttributeIdentifier getDefaultSortingAttribute ()
				{
					return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
				}

				@Override
				public Iterable<AttributeIdentifier> getAttributeIdentifiers ()
				{
					return Collections.emptyList();
				}

				@Override
				public Iterable<AttributeIdentifier> getSortingAttributeIdentifiers ()
				{
					return Collections.emptyList();
				}

				@Override
				public Iterable<AttributeIdentifier> getFilteringAttributeIdentifiers ()
				{
					return Collections.emptyList();
				}

				@Override
				public String getSerialization ()
				{
					// Empty string rather than null, since there is no definition to serialize.
					return "";
				}
			};

	/**
	 * Get media set reference for this media set.
	 *
	 * @return The method returns a media set reference for this media set.
	 */
	public MediaSetReference getMediaSetReference ();

	/**
	 * Flag to indicate we're not empty
	 *
	 * @return The method return a flag to indicate if the media set has initialised media yet.
	 */
	public boolean hasMedia ();

	/**
	 * Flag to indicate if the media set contains the supplied identifier
	 *
	 * @param mediaIdentifier
	 *
	 * @return The method return a flag to indicate if the media set has media for the supplied identifier.
	 */
	public boolean hasMedia ( GlobalMediaIdentifier mediaIdentifier );

	/**
	 * Number of media items in the set.
	 *
	 * @return The method returns the number of media items in the set.
	 */
	public int getMediaCount ();

	/**
	 * All media items in the current set
	 *
	 * @return The method returns the media in this group.
	 */
	public Iterable<Media> getMedia ();

	/**
	 * The media item for the supplied identifier
	 *
	 * @return The method returns the media for the supplied identifier.
	 */
	public Media getMedia ( GlobalMediaIdentifier mediaIdentifier );

	/**
	 * The attribute in the currently active media set which is used for grouping.
	 *
	 * @return The method obviously only returns an attribute in this set.
	 */
	public AttributeIdentifier getGroupingAttribute ();

	/**
	 * The attribute in the currently active media set which is used as default sorting option.
	 *
	 * @return The method obviously only returns an attribute in this set.
	 */
	public AttributeIdentifier getDefaultSortingAttribute ();

	/**
	 * Get a collection of attribute identifiers of all attributes in this media set.
	 *
	 * @return The method returns the attributes available on the currently loaded media set.
	 */

	public Iterable<AttributeIdentifier> getAttributeIdentifiers ();

	/**
	 *
	 * @return A collection of all attributes which can be used to sort the image tiles.
	 */
	public Iterable<AttributeIdentifier> getSortingAttributeIdentifiers ();

	/**
	 * @return A collection of all attributes which can be used for filtering.
	 */
	public Iterable<AttributeIdentifier> getFilteringAttributeIdentifiers ();

	/**
	 * Get the media definition serialization for this media set
	 *
	 * @return The method returns the serialized definition entry point.
	 */
	public String getSerialization ();
}
