package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;

/**
 * Provides access to the different types of {@link ModelNG}s of a component.
 */
public interface InternalComponentElement<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
{
    /**
     * Returns the {@link InstallationConfig} that provides information about how the component was installed.
     *
     * @return The configuration data
     */
    InstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> getInstallationConfig();

    /**
     * Checks out the data model for the passed in media.
     *
     * @param identifier The media identifier to get the model for
     * @return The model
     */
    MutableModelNG<EDP> checkOutDataModel(GlobalMediaIdentifier identifier);

    /**
     * Checks in the {@link ModelNG}
     *
     * @param model The {@link ModelNG} to check in
     */
    void checkInDataModel(ModelNG<EDP> model);

    /**
     * Provides access to the {@link SingleValueRegistry} containing the data models being managed.
     *
     * @return The registry of data models being managed.
     */
    SingleValueRegistry<ViewerContext, ModelNG<EDP>> getDataModelRegistry();

    /**
     * Returns the model used to store application wide state data.
     *
     * @return The model
     */
    MutableModelNG<ASDP> getApplicationStateDataModel();
    /**
     * Per-media application state. Check-out and check-in come in pairs, one pair per model kind.
     */
    MutableModelNG<MASDP> checkOutMediaApplicationStateDataModel(GlobalMediaIdentifier mediaIdentifier);
    void checkInMediaApplicationStateDataModel(ModelNG<MASDP> model);

    /**
     * Display state is keyed by viewer context alone.
     */
    MutableModelNG<DSDP> checkOutDisplayStateDataModel(ViewerContext context);
    void checkInDisplayStateDataModel(ModelNG<DSDP> model);
    SingleValueRegistry<ViewerContext, ModelNG<DSDP>> getDisplayStateDataModelRegistry();

    /**
     * Keyed by both media and viewer context, while the registry below is keyed by viewer context
     * only.
     */
    MutableModelNG<MDSDP> checkOutMediaDisplayStateDataModel(GlobalMediaIdentifier mediaIdentifier, ViewerContext context);
    void checkInMediaDisplayStateDataModel(ModelNG<MDSDP> model);
    SingleValueRegistry<ViewerContext, ModelNG<MDSDP>> getMediaDisplayStateDataModelRegistry();
}
