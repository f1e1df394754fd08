/*
 * Forwards every configuration, data-model checkout and check-in, and registry request unchanged
 * to the element that getParentComponentElement returns. The parent is looked up again on each
 * call instead of being stored, so a subclass whose parent changes affects where later calls go. A
 * model checked out here comes from the parent, and its check-in is also passed to the parent.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;

/**
 * Internal component element that delegates all data model access to its parent element
 */
abstract class AbstractChildInternalComponentElement<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends AbstractComponentElement implements InternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP> {
	// ---------------------------------------
	// Public Implementation
	// ---------------------------------------

	protected abstract InternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP> getParentComponentElement();

	// ---------------------------------------
	// InternalComponentElement Implementation
	// ---------------------------------------

	public InstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> getInstallationConfig() {
		// Configuration is never held locally; it is always the parent's.
		return getParentComponentElement().getInstallationConfig();
	}
	
	/**
	 * Media data models are keyed by media identifier; the matching check-in goes through
	 * checkInDataModel to the same parent lookup.
	 */
	public MutableModelNG<EDP> checkOutDataModel(GlobalMediaIdentifier mid) {
		return getParentComponentElement().checkOutDataModel(mid);
	}

	public void checkInDataModel(ModelNG<EDP> dataModel) {
		getParentComponentElement().checkInDataModel(dataModel);
	}
	
	/**
	 * Application state has no key and no check-in, unlike the per-media and per-viewer models.
	 */
	public MutableModelNG<ASDP> getApplicationStateDataModel() {
		return getParentComponentElement().getApplicationStateDataModel();
	}
	
	public MutableModelNG<MASDP> checkOutMediaApplicationStateDataModel(GlobalMediaIdentifier mid) {
		return getParentComponentElement().checkOutMediaApplicationStateDataModel(mid);
	}

	public void checkInMediaApplicationStateDataModel(ModelNG<MASDP> masDataModel) {
		getParentComponentElement().checkInMediaApplicationStateDataModel(masDataModel);
	}

	/**
	 * Display state is keyed by viewer context instead of media, so each viewer gets its own model
	 * from the parent.
	 */
	public MutableModelNG<DSDP> checkOutDisplayStateDataModel(ViewerContext vc) {
		return getParentComponentElement().checkOutDisplayStateDataModel(vc);
	}

	public void checkInDisplayStateDataModel(ModelNG<DSDP> dsDataModel) {
		getParentComponentElement().checkInDisplayStateDataModel(dsDataModel);
	}

	/**
	 * Media display state is keyed by both media and viewer context.
	 */
	public MutableModelNG<MDSDP> checkOutMediaDisplayStateDataModel(GlobalMediaIdentifier mid, ViewerContext vc) {
		return getParentComponentElement().checkOutMediaDisplayStateDataModel(mid, vc);
	}

	public void checkInMediaDisplayStateDataModel(ModelNG<MDSDP> mdsDataModel) {
		getParentComponentElement().checkInMediaDisplayStateDataModel(mdsDataModel);
	}
	
	/**
	 * The parent's registry reference is returned as is, so lookups here and on the parent use the
	 * same registry.
	 */
	public SingleValueRegistry<ViewerContext, ModelNG<EDP>> getDataModelRegistry() {
		return getParentComponentElement().getDataModelRegistry();
	}
	
	public SingleValueRegistry<ViewerContext, ModelNG<DSDP>> getDisplayStateDataModelRegistry() {
		return getParentComponentElement().getDisplayStateDataModelRegistry();
	}
	
	public SingleValueRegistry<ViewerContext, ModelNG<MDSDP>> getMediaDisplayStateDataModelRegistry() {
		return getParentComponentElement().getMediaDisplayStateDataModelRegistry();
	}
}
