/*
 * Stores a contrast value for one image from an (image id, contrast) pair, then makes sure that
 * image is in the active set. The superclass provides write access to the model passed in.
 */
package com.quatetix.mscope.viewer.component.imageselection.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * An {@code ActionExecution} that sets the contrast for an image
 */
class SetContrastActionExecution
    extends AbstractModelActionExecutionWithParam<Tuple2<Integer, Double>, ImageSelectionParameter>
{
    SetContrastActionExecution(MutableModelNG<ImageSelectionParameter> imageSelectionModel)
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
                // Unlike brightness and opacity, no range is applied here, so the Double is stored
                // exactly as given and replaces any earlier contrast for the same image.
                modelAccess.putElement(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER,
                                       parameter._1,
                                       parameter._2);
                //Make sure the image whose contrast is set is active
                if (!modelAccess.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                                 parameter._1)) {
                    // Activation happens only when the id is missing, so the set never gains a
                    // duplicate entry.
                    modelAccess.addElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER,
                                           parameter._1);
                }
            }
        };
    }
}
