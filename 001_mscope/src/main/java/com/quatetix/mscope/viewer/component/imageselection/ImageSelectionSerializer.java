/*
 * Converts the image-selection model to an ImageSelectionMsg and back, with one ChannelMsg per
 * display-order entry. Each channel carries the image index, an active flag and its opacity,
 * brightness and contrast. On the way back, order, active set and adjustments are all written
 * inside one giveWriteAccessTo callback.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.imageselection.ImageSelectionProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

public class ImageSelectionSerializer implements ModelNGSerializerDeserializer<ImageSelectionParameter>
{
	private static final int VERSION = 1;
	
	@Override
	public int getVersion()
	{
		return VERSION;
	}
	
	@Override
	public byte[] serialize(ModelNG<ImageSelectionParameter> model)
	{
		ImageSelectionProtos.ImageSelectionMsg.Builder builder = ImageSelectionProtos.ImageSelectionMsg.newBuilder();
		
		// Channels follow the display order, so an active image missing from the order is not
		// written. Example: order [1,0] with active {0} gives channels (1, inactive) and (0,
		// active).
		for(Integer imageIdx : model.getValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER))
		{
			Double opacity = model.getValue(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, imageIdx);
			Integer brightness = model.getValue(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, imageIdx);
			Double contrast = model.getValue(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, imageIdx);
			
			builder.addChannels(ImageSelectionProtos.ChannelMsg.newBuilder()
					.setChannelId(imageIdx)
					.setActive(model.containsElement(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, imageIdx))
					.setOpacity(opacity != null ? opacity : 1)
					.setBrightness(brightness != null ? brightness : 0)
					.setContrast(contrast != null ? contrast : 0));
		}
		
		return builder.build().toByteArray();
	}

	@Override
	public void deserializeInto(byte[] rawData, MutableModelNG<ImageSelectionParameter> target)
	{
		try
		{
			// The message is parsed before write access is requested, so malformed data throws
			// before the model changes.
			ImageSelectionProtos.ImageSelectionMsg msg = ImageSelectionProtos.ImageSelectionMsg.parseFrom(rawData);
			
			target.giveWriteAccessTo(new ModelNGWriteClient<ImageSelectionParameter>()
			{
				@Override
				public void accessMutableModel(ModelNGWriteAccess<ImageSelectionParameter> modelAccess)
				{
					// Rebuilds the order from the channel sequence, and the active set from
					// channels flagged active.
					List<Integer> order = new LinkedList<>();
					List<Integer> active = new LinkedList<>();
					
					for(ImageSelectionProtos.ChannelMsg channelMsg : msg.getChannelsList())
					{
						order.add(channelMsg.getChannelId());
						
						if(channelMsg.getActive())
							active.add(channelMsg.getChannelId());
					}
					modelAccess.setValue(ImageSelectionParameter.DISPLAY_ORDER_PARAMETER, order);
					modelAccess.setValue(ImageSelectionParameter.ACTIVE_IMAGES_PARAMETER, active);
					
					for(ImageSelectionProtos.ChannelMsg channelMsg : msg.getChannelsList())
					{
						int index = channelMsg.getChannelId();
						
						// Absent fields fall back to 1.0, 0 and 0.0, matching the serialize
						// defaults. Only indices present in the message are written, so entries
						// for other indices stay as they were.
						modelAccess.putElement(ImageSelectionParameter.IMAGE_OPACITIES_PARAMETER, index, channelMsg.hasOpacity() ? channelMsg.getOpacity() : 1.0);
						modelAccess.putElement(ImageSelectionParameter.IMAGE_BRIGHTNESSES_PARAMETER, index, channelMsg.hasBrightness() ? channelMsg.getBrightness() : 0);
						modelAccess.putElement(ImageSelectionParameter.IMAGE_CONTRASTS_PARAMETER, index, channelMsg.hasContrast() ? channelMsg.getContrast() : 0.0);
					}
				}
			});
		}
		catch(InvalidProtocolBufferException e)
		{
			// Parse errors surface as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
	
}
