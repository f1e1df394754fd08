package com.quatetix.mscope.viewer.component;

/**
 * The configuration data for the component element
 * 
 * @param <EDP> The parameter set for external data (common to all media, does not change)
 * @param <ASDP> The parameter set for application state data (common to all media, may change)
 * @param <MASDP> The parameter set for media application state data (specific to each media, may change)
 * @param <DSDP> The parameter set for display state data (common to all media, may change)
 * @param <MDSDP> The parameter set for media display state data (specific to each media, may change)
 */
public interface ApplicationInstallationConfig<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
	DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends InstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> {

	/**
	 * Whether unused application-wide data models should be kept in memory
	 * 
	 * @return Whether data models should be kept even when data models are unused
	 */
	boolean keepUnusedDataModels();

	/**
	 * Whether unused media application state data models should be kept in memory even when no media specific data is used by the component,
	 * only relevant when component has a media application state data model
	 * 
	 * @return Whether unused media application state should be kept
	 */
	boolean keepUnusedMediaApplicationStateDataModels();

	/**
	 * Whether unused application-wide display state data models should be kept in memory
	 * 
	 * @return Whether display state data models should be kept even when data models are unused
	 */
	boolean keepUnusedDisplayStateDataModels();

	/**
	 * Whether unused media display state data models should be kept in memory even when no media specific data is used by the component,
	 * only relevant when component has a media display state data model
	 * 
	 * @return Whether unused media display state should be kept
	 */
	boolean keepUnusedMediaDisplayStateDataModels();

	/**
	 * Gets the serializer for the component application state data
	 * 
	 * @return The component data serializer
	 */
	ModelNGSerializerDeserializer<ASDP> getApplicationStateDataSerializer();

	/**
	 * Gets the serializer for the media application state data
	 * 
	 * @return The media component data serializer, may return null if there is no media component data
	 */
	ModelNGSerializerDeserializer<MASDP> getMediaApplicationStateDataSerializer();

	/**
	 * Gets the serializer for the component display state data
	 * 
	 * @return The component data serializer
	 */
	ModelNGSerializerDeserializer<DSDP> getDisplayStateDataSerializer();

	/**
	 * Gets the serializer for the media display state data
	 * 
	 * @return The media component data serializer, may return null if there is no media component data
	 */
	ModelNGSerializerDeserializer<MDSDP> getMediaDisplayStateDataSerializer();
}
