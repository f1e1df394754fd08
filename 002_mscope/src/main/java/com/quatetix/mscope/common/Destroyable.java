package com.quatetix.mscope.common;

/**
 * An object that has components such that when destroyed, 
 * those components should also be destroyed. When an object 
 * is a container like JPanel is a container, then when the 
 * JPanel is destroyed, everything it contains should also 
 * be destroyed.
 * 
 * <p>
 * This is a replacement for use of {@link Uninstaller}. The greatest 
 * difference is that the destroyable has an object life cycle instead 
 * of a one-time use manner.
 * 
 * <p>If a {@link Destroyable} is found such that it does nothing for a 
 * destroy, this is a symptom of dangling listeners or similar.
 * 
 */
public interface Destroyable {
	
	/**
	 * This <strong><em>NO_DESTROYABLE</em></strong> should almost never be used and is 
	 * just a convenience for avoiding conditionals. This would never be a desirable 
	 * implementation among other Destroyable.
	 */
	Destroyable NO_DESTROYABLE = new Destroyable() {
		// A single shared instance with an empty body, so destroy() can be called any number of
		// times. Using it where real cleanup belongs leaves listeners and references in place.
		public void destroy() { /* no operation */ }
	};
	
	/**
	 * Destroy the component, releasing all installed listeners, null 
	 * components as necessary such that they become garbage collected and 
	 * otherwise remove all peripheral links.
	 * 
	 * <p>This <em><b>does not mean</b></em> that the object is never used 
	 * again. It could be re-installed, initialized or built up again.
	 */
	void destroy();

}
