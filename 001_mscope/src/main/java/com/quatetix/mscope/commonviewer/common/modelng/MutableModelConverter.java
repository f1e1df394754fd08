package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.common.Converter;

/**
 * Does not copy: the same instance is returned through a cast, so writes through the result change
 * the source model.
 */
public class MutableModelConverter<P extends Enum<P>> implements Converter<ModelNG<P>, MutableModelNG<P>> {

	/**
	 * Converts the {@link ModelNG} to a {@link MutableModelNG} -- works only, if the source
	 * model is implementing the mutable form.
	 * 
	 * @param source
	 *            the model to convert
	 * 
	 * @return the destination model.
	 */
	@Override
	public MutableModelNG<P> convert(final ModelNG<P> source) {
		if (source instanceof MutableModelNG) {
			return (MutableModelNG<P>) source;
		}
		// Any model not implementing MutableModelNG is rejected here, not adapted.
		throw new IllegalArgumentException("Given model is not mutable.");
	}

}
