/*
 * Restores a full view from one four-part value: a centre location in image terms, a Double that
 * together with a z level picks the layer, a rotation, and a z-level index. The image is looked up
 * from the layer currently in the model, so the new layer always comes from the same image as the
 * old one.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class NavigateToRawStateActionExecution extends AbstractNavigationActionExecutionWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>>
{
   NavigateToRawStateActionExecution(MutableModelNG<NavigationParameter> model,
                                                    NavigationHistory navigationHistory)
   {
      super(model, navigationHistory);
   }

   @Override
   protected void _accessMutableModel(Tuple4<RelativeLocation, Double, Rotation, Integer> parameter,
                                      ModelNGWriteAccess<NavigationParameter> modelAccess)
   {
      // Fetched first, so the image and z level come from the state in place before this action
      // changes the layer parameter below.
      VirtualLayer currentLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
      ClientVirtualImage virtualImage = currentLayer.getImage();
      // The integer component is turned into a ZLevel of this particular image.
      ZLevel zLevel = VirtualImageUtils.getZLevelForIndex(parameter._4, virtualImage);
      
      NavigationUtil.moveCenterToImageLocation(parameter._1, modelAccess);
      // The Double component and the resolved z level select the new layer from that same image.
      modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, virtualImage.getLayer(parameter._2, zLevel));
      modelAccess.setValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER, parameter._3);
   }
}
