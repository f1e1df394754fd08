package com.quatetix.mscope.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Supports Destroyable and Uninstaller in that it keeps track of a 
 * collection of items to uninstall or destroy.
 */
public class DestroyableSupport implements Destroyable, Uninstaller {

	private static final Logger LOGGER = Logger.getLogger(DestroyableSupport.class);
	
	/**
	 * Holds both Uninstaller and Destroyable entries in the order they were added. Anything else
	 * in the list is skipped on uninstall.
	 */
	private final List uninstallers;
	
	/**
	 * Create support.
	 */
	public DestroyableSupport() {
		this.uninstallers = new ArrayList(3);
	}
	
	/**
	 * Add an uninstaller to uninstall later. 
	 * 
	 * @param <T> the uninstaller type to add. 
	 * @param u the uninstaller to add
	 * @return the uninstaller for ease of chaining
	 */
	public <T extends Uninstaller> T u(final T u) {
		// Null is ignored but still returned, so a chained call can pass a null straight through.
		if (u != null) {
			uninstallers.add(u);
		}
		return u;
	}
	
	/**
	 * Add a delegate destroyable.
	 * @param <T> the destroyable type to add. 
	 * @param d the destroyable to add
	 * @return the destroyable for ease of chaining
	 */
	public <T extends Destroyable> T d(final T d) {
		if (d != null) {
			uninstallers.add(d);
		}
		return d;
	}
	
	/**
	 * Remove an uninstaller from the uninstall list. Only remove 
	 * if a particular reason for not having it in the list, for 
	 * instance, if already manually uninstalled.
	 * 
	 * @param u the uninstaller to not uninstall
	 */
	public void _u(final Object u) {
		// Removes only the first entry equal to the argument. A missing entry is a no-op.
		uninstallers.remove(u);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>Note that destroying an object will cause all initialized 
	 * components to be uninstalled <em>and</em> destroyed.
	 */
	public void destroy() {
		uninstall();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>Note that destroying an object will cause all initialized 
	 * components to be uninstalled such that it could be reinitialized.
	 */
	public void uninstall() {
		//Reverse so the uninstallation order matches the initialization 
		//order reversed.
		Collections.reverse(uninstallers);
		// An entry that implements both interfaces only gets uninstall(), never destroy().
		for (final Object obj : uninstallers) {
			try {
				if (obj instanceof Uninstaller) {
					final Uninstaller u = (Uninstaller) obj;
					u.uninstall();
				} else if (obj instanceof Destroyable) {
					final Destroyable d = (Destroyable) obj;
					d.destroy();
				}
			} catch (Exception e) {
				//Without this catch, later uninstallation steps will not occur.
				LOGGER.info("Error destroying/uninstalling " + obj, e);
			}
		}
		// Cleared so a second call does nothing. Components must be added again before they can be
		// uninstalled again.
		uninstallers.clear();
	}

}
