package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.awt.Color;

/**
 * Enum definition for current image parameters
 * 
 * 
 */
public enum CurrentImageParameter
{
   /**
    * Current media information
    */
   MEDIA_REFERENCE, 
   
   /**
    * Current slide model information
    */
   SLIDE_MODEL, 
   
   /**
    * Current image information
    */
   VIRTUAL_IMAGE_MODEL, 
   
   /**
    * Image colour
    */
   IMAGE_COLOUR;
   
   /**
    * Current media MutableParamId
    */
   public static final MutableParamId.SimpleMPI<MediaReference, CurrentImageParameter> MEDIA_REFERENCE_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<MediaReference, CurrentImageParameter>(MEDIA_REFERENCE,
      MediaReference.NO_MEDIA_REFERENCE);
   
   /**
    * Current slide model MutableParamId
    */
   public static final MutableParamId.SimpleMPI<SlideModel, CurrentImageParameter> SLIDE_MODEL_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<SlideModel, CurrentImageParameter>(SLIDE_MODEL,
      SlideModel.NO_SLIDE_MODEL);
   
   /**
    * Current image MutableParamId
    */
   public static final MutableParamId.SimpleMPI<ClientVirtualImage, CurrentImageParameter> VIRTUAL_IMAGE_MODEL_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<ClientVirtualImage, CurrentImageParameter>(VIRTUAL_IMAGE_MODEL,
      VirtualImageBuilder.EMPTY_DEFAULT_IMAGE);
   
   /**
    * Image colour MutableParamId
    */
   public static final MutableParamId.SimpleMPI<Color, CurrentImageParameter> IMAGE_COLOUR_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<Color, CurrentImageParameter>(IMAGE_COLOUR, Color.GRAY);
   
   /**
    * Set of current image parameters
    */
   public static final ParamSet<CurrentImageParameter> CURRENT_IMAGE_PARAMETER_SET =
      new ParamSetImpl<CurrentImageParameter>(MEDIA_REFERENCE_PARAMETER, SLIDE_MODEL_PARAMETER,
      VIRTUAL_IMAGE_MODEL_PARAMETER, IMAGE_COLOUR_PARAMETER);
}
