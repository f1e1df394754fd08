/*
 * Adds an observer to an observable straight away and returns an Uninstaller whose uninstall call
 * removes that same observer again.
 */
package com.quatetix.mscope.viewer.common.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.observer.Observable;

public class ObserverUninstaller {
	public static <O> Uninstaller installObserver(final Observable<O> observable, final O observer) {
		observable.addObserver(observer);
		return new Uninstaller() {
			@Override
			public void uninstall() {
				observable.removeObserver(observer);
			}
		};
	}
}
