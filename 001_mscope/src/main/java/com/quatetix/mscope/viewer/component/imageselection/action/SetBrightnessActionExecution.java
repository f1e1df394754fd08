/*
 * Sets one image's brightness from an (image id, brightness) pair. The value is clamped before
 * being stored under that image id in the brightness map, and the image is added to the active set
 * if it is not already there. The superclass supplies write access to the model given to the
 * constructor.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class SetBrightnessActionExecution
    extends AbstractModelActionExecutionWithParam<Tuple2<Integer, Integer>, ImageSelectionParameter>
{
    SetBrightnessActionExecution(MutableModelNG<ImageSelectionParameter> imageSelectionModel)
    {
        super(imageSelectionModel);
    }

    @Override
    protected ModelNGWriteClient<ImageSelectionParameter> getModelClient(final Tuple2<Integer, Integer> parameter)
    {
        return new ModelNGWriteClient<ImageSelectionParameter>()
        {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
            {
                // The brightness is clamped to the range -255 to 255; for example, 300 becomes
                // 255, -400 becomes -255 and 40 is kept as it is.
                final int brightness = MathUtils.constrain(parameter._2, -255, 255);
                // The brightness map is keyed by image id, so this replaces any earlier brightness
                // for the same image.
                modelAccess.putElement(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER,
                                       parameter._1,
                                       brightness);
                //Make sure the image whose brightness is set is active
                if (!modelAccess.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                                 parameter._1)) {
                    // The containment check above keeps the active set from receiving the same id
                    // twice.
                    modelAccess.addElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                           parameter._1);
                }
            }
        };
    }
}
