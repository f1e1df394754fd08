/*
 * Base for installation and installer objects that collects uninstallers and destroyables in one
 * DestroyableSupport and releases them together. The short methods and their long-named aliases
 * register or unregister entries. Uninstall runs preUninstall, then destroys everything
 * registered, then postUninstall.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;

/**
 * Abstract superclass for *Installation/*Installer instances
 */
abstract class AbstractComponentElement implements Uninstaller {
	// ----------------------------------------
	// Fields
	// ----------------------------------------

	private final DestroyableSupport destroyableSupport = new DestroyableSupport();

	// ----------------------------------------
	// Public implementation
	// ----------------------------------------

	protected final <T extends Uninstaller> T u(T uninstaller) {
		return destroyableSupport.u(uninstaller);
	}

	public void _u(Object uninstaller) {
		destroyableSupport._u(uninstaller);
	}

	protected final <T extends Destroyable> T d(T destroyable) {
		return destroyableSupport.d(destroyable);
	}

	protected final <T extends Uninstaller> T addUninstaller(T uninstaller) {
		// Alias of u with the same result.
		return u(uninstaller);
	}

	protected final <T extends Destroyable> T addDestroyable(T destroyable) {
		return d(destroyable);
	}

	public void removeUninstaller(Object uninstaller) {
		_u(uninstaller);
	}

	/**
	 * Final, so subclasses customise teardown only through the pre and post hooks.
	 */
	public final void uninstall() {
		try {
			// Exceptions from preUninstall are swallowed so registered entries are still
			// destroyed; exceptions from postUninstall are not caught.
			preUninstall();
		} catch(Exception e) {}
		
		destroyableSupport.destroy();
		
		postUninstall();
	}
	
	// --------------------------------------------
	// Implementation hooks
	// --------------------------------------------
	
	protected void preUninstall() {		
	}
	
	protected void postUninstall() {		
	}
}
