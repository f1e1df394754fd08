/*
 * Label that shows the logo image for the current slide's manufacturer, loaded from a classpath
 * resource named after it. It shows no icon when the name is empty or no matching resource exists.
 * It reloads the logo on every update from the slide description provider. It ignores mouse events
 * and hit tests so that components beneath it still receive input.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;

import java.awt.AWTEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ManufacturerLogoOverlay extends JLabel implements Destroyable {
	/**
	 * %s is filled with the trimmed manufacturer name, so " name " becomes
	 * "/images/ManufacturerLogo/name.png".
	 */
	public static final String MANUFACTURER_LOGO_FORMAT = "/images/ManufacturerLogo/%s.png";

	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

	public ManufacturerLogoOverlay(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider) {
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		mediaDescriptionProvider.addObserver(providerObserver);

		initScene();

	}

	@Override
	public void destroy() {
		mediaDescriptionProvider.removeObserver(providerObserver);
		providerObserver = null;
	}

	private void initScene() {
		// Off the event thread this method reschedules itself with invokeLater and returns, so
		// disabling events and the first update always run on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}
			});
			return;
		}

		// disable mouse events
		disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);

		update();
	}
	
	private String getManufacturer() {
		// The manufacturer is read from the provider's current value on every call; no copy is
		// cached.
		return mediaDescriptionProvider.getValue().getSlideModel().getManufacturer();
	}

	/**
	 * Returning false excludes the label from hit testing, which goes with the disabled mouse
	 * events.
	 */
	@Override
	public boolean contains(int x, int y) {
		return false;
	}

	private void update() {	
		String manufacturer = getManufacturer();
		
		URL url = null;
		if (!StringUtils.isEmpty(manufacturer)) {
			url = ResourceLoader.getResource(String.format(MANUFACTURER_LOGO_FORMAT, manufacturer.trim()));
		}

		// A null icon clears any previous logo when the new slide has none.
		if (url != null) {
			setIcon(new ImageIcon(url));
		} else {
			setIcon(null);
		}	
	}

	private ProviderObserver<DisplayedSlideDescription> providerObserver = new AbstractSwingProviderObserver<DisplayedSlideDescription>() {
		@Override
		protected void swingObservableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
			update();
		};
	};
}
