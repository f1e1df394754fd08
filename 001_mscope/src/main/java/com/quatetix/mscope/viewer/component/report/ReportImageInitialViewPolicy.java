package com.quatetix.mscope.viewer.component.report;

import java.util.concurrent.atomic.AtomicReference;

import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * Implementation of {@link InitialViewPolicy} which sets initial view according to the view of the report
 * image when it was set to active state.
 *
 */
class ReportImageInitialViewPolicy extends AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy, Setter<ReportImage> {

	private final ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction;
	private final boolean enabled;
	/**
	 * The atomic reference makes the value written by setValue visible to the thread that calls
	 * isApplicable and setView, and lets setView clear only the image it applied.
	 */
	private final AtomicReference<ReportImage> nextReportImage = new AtomicReference<>(ReportImage.NO_REPORT_IMAGE);

	ReportImageInitialViewPolicy(ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction, boolean enabled) {
		this.navigationAction = navigationAction;
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isReady() {
		// Always ready; whether it applies depends only on a pending report image.
		return true;
	}

	@Override
	public boolean isApplicable() {
		// Applies only while a report image has been set and not yet consumed by setView.
		return nextReportImage.get() != ReportImage.NO_REPORT_IMAGE;
	}

	@Override
	public Lifespan getLifespan() {
		// Kept for the whole lifetime, so each newly set report image can be applied again.
		return Lifespan.USE_FOREVER;
	}

	@Override
	public void setView() {
		// Navigates and then clears the pending image unless a newer one was set meanwhile, so each
		// image set here is applied at most once.
		ReportImage image = nextReportImage.get();
		ReportImageUtils.navigateToImage(image, navigationAction, "system");
		nextReportImage.compareAndSet(image, ReportImage.NO_REPORT_IMAGE);
	}

	@Override
	public void dispose() {
		destroy();
	}

	@Override
	public String getIdentifier() {
		return ReportComponent.COMPONENT_IDENTIFIER;
	}

	@Override
	public void setValue(ReportImage value) {
		nextReportImage.set(value);
	}

	@Override
	public void unsetValue() {
		nextReportImage.set(ReportImage.NO_REPORT_IMAGE);
	}
}
