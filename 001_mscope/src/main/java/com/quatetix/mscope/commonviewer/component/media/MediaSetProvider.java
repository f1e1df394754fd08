/*
 * Publishes the media of a MediaModel's current folder as a ViewerMediaSet value to the provider's
 * observers. The inner MediaSetAdapter observes the model. On each model update it rebuilds a
 * path-keyed map of MediaAdapter objects under a lock and then calls the outer valueChanged.
 * MediaAdapter presents a bare File as a Media with no attributes, no stack and no thumbnail URL.
 * After destroy, getValue falls back to ViewerMediaSet.NO_VIEWER_MEDIA_SET.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaSetProvider extends AbstractObservableProvider<ViewerMediaSet>
{
    /**
     * Set once in the constructor and nulled by destroy; a null value is what makes getValue
     * return the empty media set.
     */
    private MediaSetAdapter mediaSetAdapter;

    public MediaSetProvider( MediaModel viewerModel )
    {
        mediaSetAdapter = new MediaSetAdapter( viewerModel );
    }

    @Override
    public void destroy()
    {
        // The finally block makes the superclass teardown run even if the adapter's destroy
        // throws.
        try
        {
            mediaSetAdapter.destroy();
            mediaSetAdapter = null;
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public ViewerMediaSet getValue()
    {
        // Reads the field once, so a destroy between the null check and the return cannot hand
        // back null.
        MediaSetAdapter _mediaSetAdapter = mediaSetAdapter;

        return _mediaSetAdapter != null ? _mediaSetAdapter : ViewerMediaSet.NO_VIEWER_MEDIA_SET;
    }

    private class MediaSetAdapter implements ViewerMediaSet, MediaModel.Observer, Destroyable
    {
        /**
         * Guards update and the getMedia snapshot so that a reader never copies the map between
         * its clear and its refill; single reads such as hasMedia rely on the concurrent map
         * alone.
         */
        private final Object updateLock = new Object();
        /**
         * Keyed by the File.getPath() of each box; lookups by GlobalMediaIdentifier use
         * toExternalForm(), so an identifier finds an entry only when that form equals the path.
         */
        private final Map<String, Media> medias = new ConcurrentHashMap<>();
        private final MediaModel mediaModel;

        /**
         * Folder of the previous update, null before the first one; a change of folder empties the
         * map.
         */
        private File lastDirectory = null;

        private MediaSetAdapter( MediaModel mediaModel )
        {
            this.mediaModel = mediaModel;
            mediaModel.addModelObserver( this );
            // Takes the media the model already holds: a folder scanned before the viewer was
            // built sends no further update.
            update( null );
        }

        @Override
        public void destroy()
        {
            // Deregistering first stops further model updates from refilling the map after it is
            // cleared.
            mediaModel.deleteModelObserver( this );
            medias.clear();
        }

        @Override
        public MediaSetReference getMediaSetReference()
        {
            return MediaSetReference.NO_MEDIA_SET_REFERENCE;
        }

        @Override
        public boolean hasMedia()
        {
            return !medias.isEmpty();
        }

        @Override
        public boolean hasMedia( GlobalMediaIdentifier mediaIdentifier )
        {
            // Only media of the current folder count here, while getMedia(identifier) also returns
            // an adapter for any other path.
            return medias.containsKey( mediaIdentifier.toExternalForm() );
        }

        @Override
        public int getMediaCount()
        {
            return medias.size();
        }

        @Override
        public Iterable<Media> getMedia()
        {
            synchronized ( updateLock )
            {
                // Copies into a fresh array under the lock; the order follows map iteration, not
                // any sort.
                return Arrays.asList( medias.values().toArray( new Media[medias.size()] ) );
            }
        }

        @Override
        public Media getMedia( GlobalMediaIdentifier mediaIdentifier )
        {
            // A file of another folder (a recent file, a saved state) is opened as it is.
            Media media = medias.get( mediaIdentifier.toExternalForm() );
            // The fallback adapter is not stored, so each call for an unknown path builds a new
            // one.
            return media != null ? media : new MediaAdapter( new File( mediaIdentifier.toExternalForm() ) );
        }

        @Override
        public AttributeIdentifier getGroupingAttribute()
        {
            return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
        }

        @Override
        public AttributeIdentifier getDefaultSortingAttribute()
        {
            return AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER;
        }

        @Override
        public Iterable<AttributeIdentifier> getAttributeIdentifiers()
        {
            return Collections.emptyList();
        }

        @Override
        public Iterable<AttributeIdentifier> getSortingAttributeIdentifiers()
        {
            return Collections.emptyList();
        }

        @Override
        public Iterable<AttributeIdentifier> getFilteringAttributeIdentifiers()
        {
            return Collections.emptyList();
        }

        @Override
        public String getSerialization()
        {
            return "";
        }

        @Override
        public void update( NewModelChangeEvent event )
        {
            synchronized ( updateLock )
            {
                Tuple2<File, Iterable<MediaBox>> t = mediaModel.getMedias();

                // Example: after folder A gave entries x and y, an update for folder B clears them
                // before adding B's boxes. Within the same folder, entries are only added, so a
                // box the model no longer lists stays in the map.
                if ( !ObjectUtil.isEqual( t._1, lastDirectory ) )
                {
                    medias.clear();
                    lastDirectory = t._1;
                }

                for ( MediaBox mediaBox : t._2 )
                {
                    String key = mediaBox.getMediaFile().getPath();

                    // Keeping the existing adapter keeps the same Media object for a path across
                    // updates.
                    if ( !medias.containsKey( key ) )
                    {
                        medias.put( key, new MediaAdapter( mediaBox.getMediaFile() ) );
                    }
                }

                // Fires on every update, even when no entry changed. During the constructor's
                // first update the outer field is not yet assigned, so an observer reading
                // getValue while that call runs sees NO_VIEWER_MEDIA_SET.
                MediaSetProvider.this.valueChanged();
            }
        }
    }

    private static class MediaAdapter implements Media
    {
        private final File file;
        private final MediaReference mediaReference;

        private MediaAdapter( File file )
        {
            this.file = file;
            mediaReference = new MediaReferenceImpl( file );
        }

        @Override
        public int getAttributeCount()
        {
            return 0;
        }

        @Override
        public Iterable<Attribute> getAttributes()
        {
            return Collections.emptyList();
        }

        @Override
        public MediaReference getMediaReference()
        {
            return mediaReference;
        }

        @Override
        public URL getThumbnailUrl()
        {
            return null;
        }

        @Override
        public String getTitle()
        {
            return file.getName();
        }

        @Override
        public String getDescription()
        {
            return file.getAbsolutePath();
        }

        @Override
        public boolean isLightViewerCompatible()
        {
            return false;
        }

        @Override
        public boolean hasAttribute( AttributeIdentifier identifier )
        {
            return false;
        }

        @Override
        public <C extends Comparable<C>> Attribute<C> getAttribute( AttributeIdentifier<C> identifier )
        {
            return Attribute.NO_ATTRIBUTE;
        }

        @Override
        public int getStackPosition()
        {
            return 0;
        }

        @Override
        public boolean isStack()
        {
            return false;
        }

        @Override
        public int getStackMediaCount()
        {
            return 0;
        }

        @Override
        public Iterable<Media> getStackMedia()
        {
            return Collections.emptyList();
        }

        @Override
        public int compareTo( Media o )
        {
            // Every pair of adapters compares as equal, so there is no natural order between them.
            return 0;
        }
    }
}
