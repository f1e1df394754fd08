/*
 * Decides whether a slide needs proxying and builds the proxied copy of its physical slide. In the
 * copy, a generated layer is inserted wherever two adjacent layers do not differ in relative
 * magnification by exactly the decomposition factor. The copy is made from clones of the slide, of
 * its images taken in ascending index order, and of each original layer.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.proxy;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.unsupported.UnsupportedVirtualImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.server.MutableServerPhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;

import java.util.Comparator;

public class VirtualImageProxyUtils {

	/**
	 * Ratio of relative magnification from one layer to the next; 0.5 means each layer is half the
	 * one before it.
	 */
	public static final double DEFAULT_DECOMPOSITION_FACTOR = 0.5D;
	

    /**
     * True when any image has two adjacent layers whose relative magnification ratio rounds to 4,
     * or whose inverse does. For example, indexes 1.0 then 0.25 give 0.25, and 1/0.25 = 4. A ratio
     * of 0.5 rounds to 1 and its inverse is 2, so it does not count. Unsupported images always
     * give false.
     */
    public static boolean shouldProxy(VirtualImage virtualImage) {
        if(!(virtualImage instanceof UnsupportedVirtualImage)) {
	        PhysicalSlide physicalSlide = virtualImage.getPhysicalSlide();
	        for(PhysicalImage image: physicalSlide.getImages()) {
	        	PhysicalLayer previousLayer = null;
	        	for(PhysicalLayer layer: image.getLayers()) {
	        		double scaleFactor = (previousLayer == null) ? 1 : layer.getRelativeMagnificationIndex() / previousLayer.getRelativeMagnificationIndex();
	        		if((Math.round(scaleFactor) == 4) || (Math.round(1 / scaleFactor) == 4)) {
	                    return true;
	        		} else {
	        			previousLayer = layer;
	        		}
	        	}
	        }
        }
        return false;
    }
	
    // ***** Exposed Methods *****
    
    public static ServerPhysicalSlide getProxyPhysicalSlide(PhysicalSlide physicalSlide) {
    	return getProxyPhysicalSlide(physicalSlide, DEFAULT_DECOMPOSITION_FACTOR);
    }

    public static ServerPhysicalSlide getProxyPhysicalSlide(PhysicalSlide physicalSlide, double decompositionFactor) {
        // The casts require the slide, its images and its layers to be the mutable server
        // implementations; any other type throws ClassCastException.
        MutableServerPhysicalSlide _physicalSlide = ((MutableServerPhysicalSlide)physicalSlide).cloneWithoutImages();
        for(PhysicalImage image: CollectionUtil.getSortedSetForIterable(physicalSlide.getImages(), getPhysicalImageComparator())) {
            PhysicalImageImpl _image = ((PhysicalImageImpl)image).cloneWithoutLayers();
            PhysicalLayer previous_layer = null;
            for(PhysicalLayer layer: image.getLayers()) {
                PhysicalLayerImpl _layer = ((PhysicalLayerImpl)layer).clone();
                
                // At most one layer is inserted per gap, derived from the previous original layer.
                // With relative indexes 1.0 and 0.25 the ratio is not 0.5, so a layer at 0.5 goes
                // in before 0.25. It has half the size, tile size and magnification, and double
                // the microns per pixel.
                if(previous_layer != null && !satisfiesDecomposition(previous_layer, layer, decompositionFactor)) {
                    PhysicalLayerImpl _generatedLayer = new PhysicalLayerImpl(previous_layer.getLayerSize().scale(decompositionFactor), previous_layer.getTileSize().scale(decompositionFactor), previous_layer.getMagnification() * decompositionFactor, previous_layer.getRelativeMagnificationIndex() * decompositionFactor, previous_layer.getMicronsPerPixel() * (1.0 / decompositionFactor), CollectionUtil.getSortedSetForIterable(previous_layer.getZLevels()), false);
                    _generatedLayer.setAlphaColour(previous_layer.getAlphaColour());
                    _image.addLayer(_generatedLayer);
                }
                
                _image.addLayer(_layer);
                // The next comparison uses this original layer, never a generated one.
                previous_layer = _layer;
            }
            
            _physicalSlide.addImage(_image);
        }
        return _physicalSlide;
    }
    
    // ***** Helper Methods ****
    
    private static boolean satisfiesDecomposition(PhysicalLayer layer1, PhysicalLayer layer2, double decompositionFactor) {
        double relMag1 = layer1.getRelativeMagnificationIndex();
        double relMag2 = layer2.getRelativeMagnificationIndex();
        
        // Compared with exact floating-point equality: 1.0 then 0.5 passes, but two equal indexes
        // (ratio 1) do not.
        double _actualDecompositionFactor = relMag2 / relMag1;
        return decompositionFactor == _actualDecompositionFactor;
    }
   
    
    private static Comparator<PhysicalImage> getPhysicalImageComparator() {
        return new Comparator<PhysicalImage>() {
            @Override
            public int compare(PhysicalImage o1, PhysicalImage o2) {
                // Orders images by ascending index.
                return Integer.valueOf(o1.getIndex()).compareTo(o2.getIndex());
            }
        };
    }

}
