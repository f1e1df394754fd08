/*
 * Sets one image's opacity from an (image id, opacity) pair. The value is clamped, stored in the
 * opacity map, and a visible result adds the image to the active set. Setting opacity to zero
 * never removes an image from that set.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class SetOpacityActionExecution
    extends AbstractModelActionExecutionWithParam<Tuple2<Integer, Double>, ImageSelectionParameter>
{
    public SetOpacityActionExecution(MutableModelNG<ImageSelectionParameter> imageSelectionModel)
    {
        super(imageSelectionModel);
    }

    @Override
    protected ModelNGWriteClient<ImageSelectionParameter> getModelClient(final Tuple2<Integer, Double> parameter)
    {
        return new ModelNGWriteClient<ImageSelectionParameter>()
        {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
            {
                // Clamps the opacity to 0.0 to 1.0; for example, 1.5 becomes 1.0 and -0.2 becomes
                // 0.0.
                final double opacity = MathUtils.constrain(parameter._2, 0.0, 1.0);
                // This replaces any previous opacity stored for the same image id.
                modelAccess.putElement(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER,
                                       parameter._1,
                                       opacity);
                //If the image is being made visible, make sure it is active
                if (opacity > 0 &&
                    !modelAccess.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                                 parameter._1)) {
                    // This is reached only when the clamped opacity is above zero, so a value
                    // clamped to 0.0 (for example, -0.2) leaves the active set unchanged.
                    modelAccess.addElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                           parameter._1);
                }
            }
        };
    }
}
