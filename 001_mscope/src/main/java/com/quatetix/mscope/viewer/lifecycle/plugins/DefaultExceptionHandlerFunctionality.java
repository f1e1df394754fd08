/*
 * Installs a process-wide uncaught exception handler at the earliest stage and puts it into a
 * quiet mode once shutdown begins. The install plugin wraps the previous default handler in a
 * composite, sets it as the JVM default, and also sets it directly on the Swing event dispatch
 * thread. The handler logs each exception, shows at most one warning dialog at a time, then
 * delegates to the composite's super implementation. The shutdown plugin's stop sets the shared
 * isShuttingDown flag; after that, ordinary exceptions are only debug-logged and are not passed
 * on.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.commonviewer.common.util.CompositeThreadUncaughtExceptionHandler;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DefaultExceptionHandlerFunctionality extends AbstractViewerFunctionality {

	private class InstallDefaultExceptionHandlerPlugin extends AbstractViewerLifecyclePlugin {

		InstallDefaultExceptionHandlerPlugin() {
			super(DefaultExceptionHandlerFunctionality.this);
		}

		@Override
		public void doStart() {
			installUncaughtExceptionHandler();
		}

		@Override
		public void doStop() {
			// doStop intentionally unused
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.BIGBANG;
		}

		@Override
		public int getPosition() {
			return 0;
		}

		private void installUncaughtExceptionHandler() {
			// Later starts, from this or any other instance, return here, so the default handler
			// is not wrapped a second time.
			if(hasHandlerBeenSet) {
				return;
			}

			hasHandlerBeenSet = true;

			final Thread.UncaughtExceptionHandler handler = new CompositeThreadUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()) {
				@Override
				public void uncaughtException(Thread thread, final Throwable throwable) {
					// ThreadDeath is logged at info and delegated without a dialog, even during
					// shutdown.
					if(throwable instanceof ThreadDeath) {
						LOGGER.info("Caught thread death.");
						super.uncaughtException(thread, throwable);
						return;
					}
					if(isShuttingDown) {
						if(LOGGER.isDebugEnabled())
							LOGGER.debug("Caught exception during shutdown sequence", throwable);
						return;
					}

					LOGGER.warn("Uncaught exception: " + throwable.getMessage(), throwable);
					// compareAndSet lets only one thread show a dialog at a time. Exceptions that
					// arrive while a dialog is open are still logged and delegated, but get no
					// dialog of their own.
					if(dialogIsVisible.compareAndSet(false, true)) {
						LOGGER.error("Uncaught exception: " + thread, throwable);
						try {
							Runnable displayExceptionRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										Component component = ViewerExchangeSingleton.getInstance().getViewerComponent();
										String className = throwable.getClass() != null ? throwable.getClass().getName()
												: "unknown class";
										String message = "Exception! Please contact your administrator!\n" + throwable.getLocalizedMessage();
										int messageType = JOptionPane.WARNING_MESSAGE;
										JOptionPane.showMessageDialog(component, message, className, messageType);
									}
									catch(Throwable t) {
										if(LOGGER.isDebugEnabled())
											LOGGER.debug("Error while displaying error message", t);
									}
								}
							};

							if(SwingUtilities.isEventDispatchThread()) {
								displayExceptionRunnable.run();
							}
							else {
								// invokeAndWait blocks the failing thread until the dialog is
								// dismissed, which keeps dialogIsVisible set for that whole time.
								SwingUtilities.invokeAndWait(displayExceptionRunnable);
							}
						}
						catch(Throwable t) {
							if(LOGGER.isDebugEnabled())
								LOGGER.debug("Error while displaying error message", t);
						}
						finally {
							// The flag is reset in finally so that a failure to show the dialog
							// does not suppress every later dialog.
							dialogIsVisible.set(false);
						}
					}

					super.uncaughtException(thread, throwable);
				}
			};

			LOGGER.info("Install default exception handler on " + Thread.currentThread());
			Thread.setDefaultUncaughtExceptionHandler(handler);

			Runnable installSwingHandlerRunnable = new Runnable() {
				@Override
				public void run() {
					LOGGER.info("Install default exception handler on " + Thread.currentThread());
					Thread.currentThread().setUncaughtExceptionHandler(handler);
				}
			};
			// The event dispatch thread also gets the handler set on itself, so that thread
			// carries it as its own handler and not only through the JVM default.
			if(SwingUtilities.isEventDispatchThread()) {
				installSwingHandlerRunnable.run();
			}
			else {
				SwingUtilities.invokeLater(installSwingHandlerRunnable);
			}
		}

	}

	private class ShutdownPlugin extends AbstractViewerLifecyclePlugin {

		private ShutdownPlugin() {
			super(DefaultExceptionHandlerFunctionality.this);
		}

		@Override
		protected void doStart() {
			// doStart intentionally unused
		}

		@Override
		protected void doStop() {
			isShuttingDown = true;
		}

		@Override
		public int getPosition() {
			return -1;
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.INFRASTRUCTURE_SETUP;
		}

	}

	private static final Logger LOGGER = Logger.getLogger(DefaultExceptionHandlerFunctionality.class);

	private static boolean hasHandlerBeenSet = false; // static to avoid multiple handlers to be installed

	private final AtomicBoolean dialogIsVisible = new AtomicBoolean();
	private volatile boolean isShuttingDown = false;

	public DefaultExceptionHandlerFunctionality(LifecycleDataExchange dataExchange) {
		super(dataExchange);

		addPlugin(new InstallDefaultExceptionHandlerPlugin());
		addPlugin(new ShutdownPlugin());
	}

}
