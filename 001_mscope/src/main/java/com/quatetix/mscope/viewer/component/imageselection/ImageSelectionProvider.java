/*
 * Publishes an ImageSelection built from the image-selection model and the displayed slide, and
 * recomputes it whenever either source notifies. If the current physical slide has more than one
 * image, the selection comes from the model's active images, display order and per-image opacity,
 * brightness and contrast. Otherwise it is one of two shared constants, meaning no image or all
 * images. Observers are attached in the constructor and detached in destroy. The slide's sorted
 * image list is cached between updates. Each ModelImageSelection captures the model once, so later
 * model changes reach consumers only when a new object is published.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.AbstractImageSelectionImpl;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ImageSelectionProvider extends AbstractObservableProvider<ImageSelection>
{
	private final ModelNG<ImageSelectionParameter> model;
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
	/**
	 * Volatile, so a getValue call on another thread sees the reference most recently assigned by
	 * updateValue.
	 */
	private volatile ImageSelection value = ImageSelection.NO_IMAGE_SELECTION;
	/**
	 * Sorted by image index and tied to the slide of its first element; an empty list counts as no
	 * cache.
	 */
	private volatile List<PhysicalImage> images = Collections.emptyList();
	
	ImageSelectionProvider(ModelNG<ImageSelectionParameter> model, ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
	{
		this.model = model;
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		
		// The observer fields are declared further down, but field initializers run before this
		// constructor body, so they are already non-null here.
		model.addObserver(modelObserver);
		mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
	
		// Computes the first value from the current model and slide, so getValue is meaningful
		// before any notification arrives.
		updateValue();
	}
	
	@Override
	public void destroy()
	{
		try
		{
			mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
			mediaDescriptionObserver = null;
			
			model.removeObserver(modelObserver);
			modelObserver = null;
		}
		finally
		{
			// Runs in finally so the base cleanup still happens if removing an observer throws.
			super.destroy();
		}
	}
	
	@Override
	public ImageSelection getValue()
	{
		return value;
	}
	
	private void updateValue()
	{
		List<PhysicalImage> images = getImages();
		ImageSelection selection;
		// Example: a slide with three images gets a ModelImageSelection. A single image whose
		// virtual image is EMPTY_DEFAULT_IMAGE gets NO_IMAGE_SELECTION. Any other single-image
		// slide gets ALL_IMAGE_SELECTION.
		if(images.size() > 1)
			selection = new ModelImageSelection(model, images);
		else if(mediaDescriptionProvider.getValue().getVirtualImage() == VirtualImageBuilder.EMPTY_DEFAULT_IMAGE)
			selection = ImageSelection.NO_IMAGE_SELECTION;
		else
			selection = ImageSelection.ALL_IMAGE_SELECTION;
		
		// Reference comparison. Repeating a constant does not notify, but a new
		// ModelImageSelection is always a distinct object, so with several images every update
		// notifies.
		if(value != selection)
		{
			value = selection;
			
			valueChanged();
		}
	}
	
	private List<PhysicalImage> getImages()
	{
		List<PhysicalImage> cachedImages = images;
		PhysicalSlide slide = mediaDescriptionProvider.getValue().getVirtualImage().getPhysicalSlide();
		
		// The slide check is by identity on the first cached image. A slide with no images leaves
		// the cache empty, so it is rebuilt on every call.
		if(cachedImages.isEmpty() || cachedImages.get(0).getSlide() != slide)
		{
			List<PhysicalImage> newImages = CollectionUtil.getItemsAsArrayList(slide.getImages());
			// ModelImageSelection looks up images by list position using the model's indices, so
			// the list is ordered with the index comparator.
			Collections.sort(newImages, ImageSelection.IMAGE_COMPARATOR_BY_INDEX);
			this.images = newImages;
		}
		
		return images;
	}
	
	private ModelNGObserver<ImageSelectionParameter> modelObserver = new ModelNGObserver<ImageSelectionParameter>()
	{
		@Override
		public void observableUpdate(ModelNG<ImageSelectionParameter> model,
				ModelUpdate<ImageSelectionParameter> update)
		{
			updateValue();
		}
	};
	
	private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>()
	{
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
				DisplayedSlideDescription parameter)
		{
			updateValue();
		}
	};
	
	/**
	 * Immutable snapshot of the model taken at construction, indexed into the provided image list.
	 */
	private static class ModelImageSelection extends AbstractImageSelectionImpl
	{
		private final Map<PhysicalImage, Double> opacityValues = new HashMap<>();
		private final Map<PhysicalImage, Integer> brightnessValues = new HashMap<>();
		private final Map<PhysicalImage, Double> contrastValues = new HashMap<>();
		private final List<PhysicalImage> order = new LinkedList<>();
		
		private ModelImageSelection(ModelValueProvider<ImageSelectionParameter> modelValueProvider, List<PhysicalImage> images)
		{
			// Only active images whose index is valid get adjustment entries. Absent values stay
			// out of the maps and the getters below supply defaults.
			for(Integer imageIdx : modelValueProvider.getValue(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER))
			{
				if(!isValidIndex(imageIdx, images))
					continue;
				
				PhysicalImage image = images.get(imageIdx);
				
				Double opacity = modelValueProvider.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, imageIdx);
				if(opacity != null)
					opacityValues.put(image, opacity);
				
				Integer brightness = modelValueProvider.getValue(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, imageIdx);
				if(brightness != null)
					brightnessValues.put(image, brightness);
				
				Double contrast = modelValueProvider.getValue(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, imageIdx);
				if(contrast != null)
					contrastValues.put(image, contrast);
			}
			
			// Keeps display-order entries that are also active, in display order. Example: order
			// [2,0,1] with active {0,2} gives [image 2, image 0].
			for(Integer imageIdx : modelValueProvider.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER))
			{
				if(!isValidIndex(imageIdx, images))
					continue;
				
				PhysicalImage image = images.get(imageIdx);
				if(modelValueProvider.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, imageIdx))
					order.add(image);
			}
		}
		
		private static boolean isValidIndex(Integer imageIdx, List<PhysicalImage> images)
		{
			// Null, negative or too-large indices are rejected, so indices outside the current
			// image list are skipped rather than throwing.
			return imageIdx != null && imageIdx >= 0 && imageIdx < images.size();
		}
		
		@Override
		public boolean contains(PhysicalImage image)
		{
			// An image present in the order but with opacity 0 counts as not contained.
			return order.contains(image) && getOpacity(image) > 0;
		}

		@Override
		public double getOpacity(PhysicalImage image)
		{
			Double opacity = opacityValues.get(image);
			// Defaults are opacity 1, brightness 0 and contrast 0, the same values the serializers
			// fall back to.
			return opacity != null ? opacity : 1;
		}
		
		@Override
		public int getBrightness(PhysicalImage image)
		{
			Integer brightness = brightnessValues.get(image);
			return brightness != null ? brightness : 0;
		}
		
		@Override
		public double getContrast(PhysicalImage image)
		{
			Double contrast = contrastValues.get(image);
			return contrast != null ? contrast : 0;
		}
		
		/**
		 * One-entry cache keyed by layer identity; querying a different layer replaces it.
		 */
		private Tuple2<VirtualLayer, List<VirtualSegment>> activeSegments = null;
		
		@Override
		public List<VirtualSegment> getActiveSegments(VirtualLayer layer)
		{
			// The field is read once, so the check and the return use the same tuple.
			Tuple2<VirtualLayer, List<VirtualSegment>> cached = activeSegments;

			if(cached != null && cached._1 == layer)
				return cached._2;
			
			// Pre-filled with nulls so each segment can be placed at its image's position in the
			// order. Segments whose image is not in the order are dropped.
			ArrayList<VirtualSegment> segments = new ArrayList<>(order.size());
			for(int i = 0; i < order.size(); i++)
				segments.add(null);
			
			for(VirtualSegment segment : layer.getSegments())
			{
				int idx = order.indexOf(segment.getPhysicalLayer().getImage());
				
				if(idx >= 0)
					segments.set(idx, segment);
			}
			
			List<VirtualSegment> sparseSegments = new LinkedList<>();
			
			// Walks in display order and keeps segments with positive opacity. The walk stops
			// after a hiding segment that spans the whole layer. Example: order [A,B,C] where B
			// hides others and covers the layer gives [A,B]. If B covers only part of the layer,
			// the walk continues and gives [A,B,C].
			for(VirtualSegment segment : segments)
			{
				if(segment != null && getOpacity(segment) > 0)
				{
					sparseSegments.add(segment);
					
					if(hidesOthers(segment))
					{
						PixelArea area = segment.getSegmentArea();
						
						// a segment covering the whole layer hides everything below it
						if(!(area.getUpperLeftCorner().getX() == 0
								&& area.getUpperLeftCorner().getY() == 0
								&& area.getDimension().equals(segment.getLayer().getLayerSize())))
							continue;
						
						break;
					}
				}
			}
			
			// Cached only after a full computation, for the next call with the same layer.
			this.activeSegments = new Tuple2<>(layer, sparseSegments);
			
			return sparseSegments;
		}
		
	}
	
}
