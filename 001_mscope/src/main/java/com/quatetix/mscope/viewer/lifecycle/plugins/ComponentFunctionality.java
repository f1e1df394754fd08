/*
 * Registers one plugin in the component-setup stage that hands the components held in the shared
 * data exchange to the viewer for installation on the Swing event thread. When stopped, the plugin
 * destroys its DestroyableSupport.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ComponentFunctionality extends AbstractViewerFunctionality {

	private static final Logger LOGGER = Logger.getLogger(ComponentFunctionality.class);

	public static final int STAGE_POSITION = 3;

	private class ComponentPlugin extends AbstractViewerLifecyclePlugin {

		private final DestroyableSupport ds = new DestroyableSupport();

		private ComponentPlugin() {
			super(ComponentFunctionality.this);
		}

		@Override
		public void doStart() {
			// Called off the event dispatch thread, the method re-queues itself onto that thread
			// and returns at once, so the install happens later and asynchronously. On the event
			// thread the check passes and the components are installed directly.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						doStart();
					}
				});
				return;
			}

			dataExchange.getViewer().installComponents(dataExchange.getComponents());
		}

		@Override
		public void doStop() {
			ds.destroy();
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.COMPONENT_SETUP;
		}

		@Override
		public int getPosition() {
			return STAGE_POSITION;
		}

	};

	public ComponentFunctionality(LifecycleDataExchange dataExchange) {
		super(dataExchange);

		addPlugin(new ComponentPlugin());
	}

}
