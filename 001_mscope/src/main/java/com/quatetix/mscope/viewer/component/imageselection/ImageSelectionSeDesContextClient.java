/*
 * Maps the image-selection model to and from a collaboration message. serialize captures the
 * active images, the display order and per-image adjustments in a CollaborationMultiSegmentMsg.
 * deserialize replays a received message through the image-selection actions rather than writing
 * the model directly. Every model update is passed on through notifyObservers. destroy detaches
 * the model observer before the base cleanup.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class ImageSelectionSeDesContextClient extends AbstractSeDesContextClient
{
	private final ModelNG<ImageSelectionParameter> model;
	private final ActionNGWithParam<Iterable<Integer>> activityAction;
	private final ActionNGWithParam<Iterable<Integer>> orderAction;
	private final ActionNGWithParam<Tuple2<Integer, Double>> opacityAction;
	private final ActionNGWithParam<Tuple2<Integer, Integer>> brightnessAction;
	private final ActionNGWithParam<Tuple2<Integer, Double>> contrastAction;
	
	public ImageSelectionSeDesContextClient(ModelNG<ImageSelectionParameter> model, ActionSet<ImageSelectionAction> actionSet)
	{
		this.model = model;
		this.activityAction = actionSet.getAction(ImageSelectionAction.SET_ACTIVE_IMAGES_ACTION);
		this.orderAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_ORDER_ACTION);
		this.opacityAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_OPACITY_ACTION);
		this.brightnessAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_BRIGHTNESS_ACTION);
		this.contrastAction = actionSet.getAction(ImageSelectionAction.SET_IMAGE_CONTRAST_ACTION);
		
		model.addObserver(modelObserver);
	}
	
	@Override
	public void destroy()
	{
		try
		{
			model.removeObserver(modelObserver);
			modelObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}
	
	@Override
	public byte[] serialize()
	{
		// Both parameters are copied into lists, so the message reflects the model at this moment.
		List<Integer> active = CollectionUtil.getItemsAsList(model.getValue(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER));
		List<Integer> order = CollectionUtil.getItemsAsList(model.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER));
		
		List<Double> opacities = new LinkedList<>();
		List<Integer> brightnesses = new LinkedList<>();
		List<Double> contrasts = new LinkedList<>();
		// The three adjustment lists run parallel to the order list, with defaults 1, 0 and 0 for
		// missing values. Example: order [2,0] puts image 2's opacity first.
		for(Integer imageIndex : order)
		{
			Double opacity = model.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, imageIndex);
			opacities.add(opacity != null ? opacity : 1);
			
			Integer brightness = model.getValue(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, imageIndex);
			brightnesses.add(brightness != null ? brightness : 0);
			
			Double contrast = model.getValue(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, imageIndex);
			contrasts.add(contrast != null ? contrast : 0);
		}
		
		// imageCount is set to the order size, but deserialize uses the size of the order list
		// instead.
		return CollaborationProtos.CollaborationMultiSegmentMsg.newBuilder().setImageCount(order.size()).addAllActiveImages(active).addAllImageOrder(order)
				.addAllOpacities(opacities).addAllBrightneses(brightnesses).addAllContrasts(contrasts).build().toByteArray();
	}

	@Override
	public void deserialize(byte[] data, String executionContext)
	{
		try
		{
			CollaborationProtos.CollaborationMultiSegmentMsg msg = CollaborationProtos.CollaborationMultiSegmentMsg.parseFrom(data);
			
			int imageCount = msg.getImageOrderCount();
			// The loop below indexes the adjustment lists by order position, so any shorter list
			// is rejected. Longer lists are accepted and their extra entries ignored.
			if(msg.getOpacitiesCount() < imageCount || msg.getBrightnesesCount() < imageCount || msg.getContrastsCount() < imageCount)
				throw new IllegalArgumentException("Inconsistent image selection message");
			
			// Order of steps: display order first, then per-image adjustments, then the active
			// set, all with the same executionContext.
			orderAction.execute(msg.getImageOrderList(), executionContext);
			
			for(int i = 0; i < msg.getImageOrderCount(); i++)
			{
				int index = msg.getImageOrder(i);
				opacityAction.execute(new Tuple2<>(index, msg.getOpacities(i)), executionContext);
				brightnessAction.execute(new Tuple2<>(index, msg.getBrightneses(i)), executionContext);
				contrastAction.execute(new Tuple2<>(index, msg.getContrasts(i)), executionContext);
			}
			
			activityAction.execute(msg.getActiveImagesList(), executionContext);
		}
		catch(InvalidProtocolBufferException e)
		{
			// Parse errors surface as IllegalArgumentException, the same type the consistency
			// check throws.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getIdentifier()
	{
		return "imageSelection";
	}
	
	/**
	 * Any model update, whatever parameter changed, makes this client notify its own observers.
	 */
	private ModelNGObserver<ImageSelectionParameter> modelObserver = new ModelNGObserver<ImageSelectionParameter>()
	{
		@Override
		public void observableUpdate(ModelNG<ImageSelectionParameter> model, ModelUpdate<ImageSelectionParameter> update)
		{
			notifyObservers();
		}
	};
}
