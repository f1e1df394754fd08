/*
 * Holds everything known about one slide in a single mutable object: its media reference, the data
 * and thumbnail URLs, the virtual image, the clipping areas, the rotation and the capability
 * flags. SlideModelGenerator fills it through the MutableSlideModel setters: protocol data first,
 * then media data, then static attributes. Clients then read it through the getters. Both URL
 * getters fall back to the media reference's URL when no other URL is set. destroy() empties the
 * attribute and sub-image lists and destroys the virtual image that was set last.
 */
package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The slide model binds together the information about the slide, its virtual image and
 * the references to its data.
 */
public class SlideModelImpl implements MutableSlideModel, Destroyable
{
    /**
     * The constructor calls getMediaURL() on this reference, so a null reference fails at
     * construction.
     */
    private final MediaReference mediaReference;
    /**
     * Owned by this model, because destroy() destroys whichever image was set last;
     * getVirtualImage() hands it out only as a ClientVirtualImage.
     */
    private DestroyableVirtualImage image;

    private String filename;
    private String transportProtocol;
    private String mediaFormat;
    private URL thumbnailUrl;
    /**
     * Kept in insertion order with duplicates allowed, so getAttributeByName returns the first
     * pair whose name matches.
     */
    private final List<NameValuePair> attributes = new LinkedList<>();
    private final List<SubImageType> subImages = new LinkedList<>();
    /**
     * Stays at the complete area unless the generator finds a non-empty "clipping" property; a
     * string it cannot parse also yields the complete area.
     */
    private RelativeArea clippingROI = RelativeArea.COMPLETE_RELATIVE_AREA;
    private RelativeArea bbClippingROI = RelativeArea.COMPLETE_RELATIVE_AREA;
    /**
     * Replaced only when the initial rotation is not NO_ROTATION and a virtual image is present,
     * because those are the generator's conditions for computing corners.
     */
    private Tuple2<RelativeLocation, RelativeLocation> clippingCorners = NO_CLIPPING_CORNERS;
    private Rotation initialRotation = Rotation.NO_ROTATION;
    private MediaType mediaType = MediaType.OTHER;
    private URL slideDataReference;
    private String slideDescription;
    private String manufacturerName;
    private boolean nativeExportSupported;
    private boolean imageExtractionSupported;
    /**
     * One-way flag: setModifiedImage() can only turn it on.
     */
    private boolean modifiedImage = false;

    /**
     * Constructor that just creates the reference to create a barebones model.
     *
     * @param mediaReference The MediaReference of the slide.
     */
    public SlideModelImpl(MediaReference mediaReference) {
        this.mediaReference = mediaReference;
        // Starts as the media URL; the generator may later overwrite it with a "redirect" or
        // "dataurl" protocol property.
        this.slideDataReference = mediaReference.getMediaURL();
    }

    @Override
    public void destroy()
    {
        subImages.clear();
        attributes.clear();
        // A model that never got a virtual image, for example when the reader returned no slide
        // properties, has nothing to destroy here.
        if (image != null) {
            image.destroy();
        }
    }

    @Override
    public MediaReference getMediaReference()
    {
        return mediaReference;
    }

    @Override
    public String getFilename()
    {
        return filename;
    }

    @Override
    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    @Override
    public String getTransportProtocol()
    {
        return transportProtocol;
    }

    @Override
    public void setTransportProtocol(String transportProtocol)
    {
        this.transportProtocol = transportProtocol;
    }

    @Override
    public String getMediaFormat()
    {
        return mediaFormat;
    }

    @Override
    public void setMediaFormat(String mediaFormat)
    {
        this.mediaFormat = mediaFormat;
    }

    @Override
    public URL getThumbnailUrl()
    {
        // Without an explicit thumbnail, the media URL itself serves as the thumbnail source.
        return thumbnailUrl != null ? thumbnailUrl : mediaReference.getMediaURL();
    }

    @Override
    public void setThumbnailUrl(URL thumbnailReference)
    {
        this.thumbnailUrl = thumbnailReference;
    }

    @Override
    public Iterable<NameValuePair> getSlideAttributes()
    {
        return Collections.unmodifiableList(attributes);
    }

    @Override
    public void setSlideAttributes(Iterable<NameValuePair> attributes)
    {
        // Appends rather than replaces, so calling this twice with the same attributes stores each
        // pair twice.
        this.attributes.addAll(CollectionUtil.getItemsAsList(attributes));
    }

    @Override
    public void setVirtualImage(DestroyableVirtualImage image)
    {
        this.image = image;
    }

    @Override
    public ClientVirtualImage getVirtualImage()
    {
        return image;
    }

    @Override
    public RelativeArea getClippingROI()
    {
        return clippingROI;
    }

    @Override
    public void setClippingROI(RelativeArea clippingROI)
    {
        this.clippingROI = clippingROI;
    }

    @Override
    public RelativeArea getBbClippingROI()
    {
        return bbClippingROI;
    }

    @Override
    public void setBbClippingROI(RelativeArea bbClippingROI)
    {
        this.bbClippingROI = bbClippingROI;
    }

    @Override
    public Tuple2<RelativeLocation, RelativeLocation> getClippingCorners() {
        return clippingCorners;
    }

    @Override
    public void setClippingCorners(Tuple2<RelativeLocation, RelativeLocation> clippingCorners) {
        this.clippingCorners = clippingCorners;
    }

    @Override
    public Rotation getInitialRotation()
    {
        return initialRotation;
    }

    @Override
    public void setInitialRotation(Rotation initialRotation)
    {
        this.initialRotation = initialRotation;
    }

    @Override
    public Iterable<SubImageType> getSubImages()
    {
        final Iterable<SubImageType> empty = Collections.emptyList();
        // Returns a read-only view of the live list, so sub-images added later through addSubImage
        // show up in it, in the order they were added.
        return subImages != null ? Collections.unmodifiableCollection(subImages) : empty;
    }

    @Override
    public void addSubImage(SubImageType subImage)
    {
        subImages.add(subImage);
    }

    @Override
    public URL getSlideDataURL()
    {
        // The constructor already sets this reference, but setSlideDataReference(null) would clear
        // it, and then this fallback returns the media URL again.
        return slideDataReference != null ? slideDataReference : mediaReference.getMediaURL();
    }

    @Override
    public void setSlideDataReference(URL slideDataReference)
    {
        this.slideDataReference = slideDataReference;
    }

    @Override
    public boolean isRulerSupported()
    {
        // The ruler needs an optical magnification, so this is false whenever no virtual image is
        // set.
        return (image != null && image.getMagnificationType() == MagnificationType.OPTICAL);
    }

    @Override
    public NameValuePair getAttributeByName(String name)
    {
        for (NameValuePair pair: attributes) {
            // Matching ignores case, so a lookup for "mScope Filename" also finds a pair named
            // "MSCOPE FILENAME".
            if (pair.getName().equalsIgnoreCase(name)) {
                return pair;
            }
        }
        return null;
    }

    @Override
    public boolean hasAttributes()
    {
        // Checks the list through an iterator instead of a size count; the result is the same as
        // asking whether the list is empty.
        return attributes.iterator().hasNext();
    }

    @Override
    public void setSlideDescription(String slideDescription)
    {
        this.slideDescription = slideDescription;
    }

    @Override
    public String getSlideDescription()
    {
        return slideDescription;
    }

    @Override
    public String getManufacturer()
    {
        return manufacturerName;
    }

    @Override
    public void setManufacturer(String manufacturerName)
    {
        this.manufacturerName = manufacturerName;
    }

    @Override
    public MediaType getMediaType()
    {
        return mediaType;
    }

    @Override
    public void setMediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
    }

    @Override
    public boolean isNativeExportSupported()
    {
        return nativeExportSupported;
    }

    @Override
    public void setNativeExportSupported(boolean nativeExportSupported)
    {
        this.nativeExportSupported = nativeExportSupported;
    }

    @Override
    public boolean isImageExtractionSupported()
    {
        return imageExtractionSupported;
    }

    @Override
    public void setImageExtractionSupported(boolean imageExtractionSupported)
    {
        this.imageExtractionSupported = imageExtractionSupported;
    }

    @Override
    public boolean isModifiedImage() {
        return modifiedImage;
    }

    @Override
    public void setModifiedImage() {
        modifiedImage = true;
    }
}
