/*
 * Gives image filters observer support; the no-argument notifyObservers reports the filter itself
 * as the changed subject.
 */
package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;

public abstract class AbstractImageFilter extends
											AbstractNoParameterObservable<ImageFilter> implements ImageFilter{
	
	protected void notifyObservers()
	{
		this.notifyObservers(this);
	}

}
