package com.quatetix.mscope.common;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Allows selectively uninstalling a set of components or listeners. For instance, the 
 * dialog may synchronize scrollbars but the synchronization may not always occur.
 * 
 */
public interface Uninstaller {
	
	/**
	 * Convenience for no uninstaller - though should rarely be used unless a ternary used 
	 * and there is not also an uninstaller to use. And generally, this means an incorrectly 
	 * installed uninstaller since forgetting to uninstall may result in broken state.
	 */
	Uninstaller NO_UNINSTALLER = new Uninstaller() {
		public void uninstall() { /* no-operation */ }
	};
	
	/**
	 * Uninstall the setup that was installed. This should be safe under 
	 * repeated calls.
	 */
	void uninstall();
	
	/**
	 * Helps make an uninstaller that uninstalls when it is already provided as a destroyable.
	 */
	public static class DestroyUninstaller implements Uninstaller {
		private final Destroyable[] destroyables;
		
		/**
		 * Create an installer with destroyables to destroy.
		 * @param destroyables the objects to destroy when this uninstaller is uninstalled.
		 */
		public DestroyUninstaller(final Destroyable ... destroyables) {
			// Keeps the caller's array rather than a copy, so later changes to that array change
			// what gets destroyed.
			this.destroyables = destroyables;
		}
		
		/** {@inheritDoc} */
		public void uninstall() {
			// Runs in array order with no reversal, unlike DestroyableSupport. A null element
			// throws inside the try and is skipped.
			for (final Destroyable destroyable : destroyables) {
				try {
					destroyable.destroy();
				} catch (Exception e) {
					/* continue to attempt to clean up the rest on failure */
				}
			}
		}
	}
	
	/**
	 * Delegates to multiple uninstallers in a specific order. If one 
	 * would be an exception, the other uninstallers still happen. This 
	 * is a bit of an approximation of the {@link DestroyableSupport}, 
	 * but with an eager uninstall, not lazy.
	 */
	public static class Delegator implements Uninstaller {

		private final Uninstaller[] delegates;
		
		/**
		 * Create delegator with a set of uninstallers delegated to when this 
		 * uninstaller is run.
		 * 
		 * @param delegates the uninstallers to run.
		 */
		public Delegator(final Uninstaller ... delegates) {
			// Keeps the caller's array rather than a copy.
			this.delegates = delegates;
		}
		

		/**
		 * {@inheritDoc}
		 * 
		 * <p>Runs preUninstall prior to uninstalling the delegates in list order and finally runs 
		 * postUninstall to finish up.
		 */
		public final void uninstall() {
			// Exceptions from preUninstall are swallowed so the delegates still run.
			try {
				preUninstall();
			} catch (Exception e) {
				//do nothing
			}
			// Delegates run in array order. Each failure, including a null element, is swallowed
			// so the rest still run.
			for (final Uninstaller u : delegates) {
				try {
					u.uninstall();
				} catch (Exception e) {
					//do nothing.  This ensures other elements still uninstall when 
					//one fails
				}
			}
			// Not wrapped, so an exception from postUninstall reaches the caller, but only after
			// every delegate has run.
			postUninstall();
		}
		
		/**
		 * Override if needing to do something prior to the delegates.
		 */
		protected void preUninstall() {
		}
		
		/**
		 * Override if needing to do something after the delegates.
		 */
		protected void postUninstall() {
		}
		
	}
	
	/**
	 * Uninstaller whose work is always run on the swing thread.
	 */
	abstract public static class SwingUninstaller implements Uninstaller {
		
		/**
		 * Implementing uninstall which runs {@link #doUninstall()} on the 
		 * swing thread.
		 */
		public final void uninstall() {
			// Off the event thread this only queues the work and returns before it is done. The
			// queued call re-enters uninstall() on the event thread, which then runs
			// doUninstall().
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { uninstall(); }});
			} else {
				doUninstall();
			}
		}

		
		/**
		 * The actual uninstall method that is run on the swing thread.
		 */
		protected abstract void doUninstall();
	}
	
	/**
	 * Uninstaller that removes a JComponent from it's parent. This 
	 * may be called repeatedly with no issues.
	 */
	public static class SwingRemovalUninstaller extends SwingUninstaller {
		private final JComponent parent;
		private final JComponent child;
		
		/**
		 * Create uninstaller for removing a child from the given 
		 * parent.
		 * 
		 * @param parent the parent to remove the child from.  If removed, 
		 * this makes this uninstaller safe to call multiple times.
		 * @param child the child to remove from the previous parent.  If not 
		 * on this parent, this is still safe to run with no additional effects.
		 */
		public SwingRemovalUninstaller(final JComponent parent,
				final JComponent child) {
			this.parent = parent;
			this.child = child;
		}
		
		@Override protected void doUninstall() {
			// A null parent or child makes this a no-op. Removing a component that is not a child
			// of parent changes nothing, so repeated calls are harmless.
			if ((parent != null) && (child != null)) {
				parent.remove(child);
			}
		}
	}

}
