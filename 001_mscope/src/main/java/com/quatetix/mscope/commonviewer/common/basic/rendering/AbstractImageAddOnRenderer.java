/*
 * Gives image add-on renderers observer support; the no-argument notifyObservers reports the
 * renderer itself as the changed subject.
 */
package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;

public abstract class AbstractImageAddOnRenderer extends
		AbstractNoParameterObservable<ImageAddOnRenderer> implements
		ImageAddOnRenderer {

	protected void notifyObservers() {
		this.notifyObservers(this);
	}
}
