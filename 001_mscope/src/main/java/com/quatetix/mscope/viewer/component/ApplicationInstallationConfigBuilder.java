package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGDefaultImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;

/**
 * A builder for the configuration of an {@link ApplicationInstallation}
 * implementation.
 * <P>
 * The built {@link ApplicationInstallationConfig} describes the data
 * associated with an {@code ApplicationInstallation} implementation: the data
 * model, the application state data, the media application state data, the
 * display state data and the media display state data, each given by a
 * parameter set.
 * <P>
 * Further to describing the data, {@code ApplicationInstallationConfig}
 * describes how the state data may be serialized and deserialized. Parameter
 * sets which are not set default to empty parameter sets, and serializers which
 * are not set default to serializers which store no data.
 */
public class ApplicationInstallationConfigBuilder<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {

  /**
   * Null until a setter is called; build() substitutes an empty ParamSetImpl for every param set
   * still null, so a built config never holds a null param set.
   */
  private ParamSet<EDP> dataParamSet;
  /**
   * Each keep flag starts true and can only be cleared, since no method on this builder sets one
   * back to true.
   */
  private boolean keepDataParamModels;
  private ParamSet<ASDP> applicationStateDataParamSet;
  /**
   * Null means build() substitutes a serializer that stores no data and restores nothing.
   */
  private ModelNGSerializerDeserializer<ASDP> applicationStateDataSerializer;
  private ParamSet<MASDP> mediaApplicationStateDataParamSet;
  private boolean keepUnusedMediaApplicationStateDataModels;
  private ModelNGSerializerDeserializer<MASDP> mediaApplicationStateDataSerializer;
  private ParamSet<DSDP> displayStateDataParamSet;
  private boolean keepDisplayStateDataModels;
  private ModelNGSerializerDeserializer<DSDP> displayStateDataSerializer;
  private ParamSet<MDSDP> mediaDisplayStateDataParamSet;
  private boolean keepMediaDisplayStateDataModels;
  private ModelNGSerializerDeserializer<MDSDP> mediaDisplayStateDataSerializer;

  /**
   * Constructs an {@code ApplicationInstallationConfigBuilder}.
   */
  public ApplicationInstallationConfigBuilder() {
    // These starting values are what build() turns into the defaults: empty param sets, no-data
    // serializers and keeping unused models.
    this.dataParamSet = null;
    this.keepDataParamModels = true;
    this.applicationStateDataParamSet = null;
    this.applicationStateDataSerializer = null;
    this.mediaApplicationStateDataParamSet = null;
    this.keepUnusedMediaApplicationStateDataModels = true;
    this.mediaApplicationStateDataSerializer = null;
    this.displayStateDataParamSet = null;
    this.keepDisplayStateDataModels = true;
    this.displayStateDataSerializer = null;
    this.mediaDisplayStateDataParamSet = null;
    this.keepMediaDisplayStateDataModels = true;
    this.mediaDisplayStateDataSerializer = null;
  }

  /**
   * Sets the data model parameter set.
   * 
   * @param paramSet the data model parameter set.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setDataParamSet(
      ParamSet<EDP> paramSet) {
    // Passing null here makes build() fall back to a new empty parameter set.
    this.dataParamSet = paramSet;
    return this;
  }

  /**
   * Marks unused data models as not to be kept.
   * <P>
   * The default, if not called, is to keep unused data models.
   * 
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setNoKeepDataParamModels() {
    // One-way: calling it again has no further effect, and nothing restores the default.
    this.keepDataParamModels = false;
    return this;
  }

  /**
   * Sets the application state data parameter set.
   * 
   * @param paramSet the application state data parameter set.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setApplicationStateDataParamSet(
      ParamSet<ASDP> paramSet) {
    this.applicationStateDataParamSet = paramSet;
    return this;
  }

  /**
   * Sets the serializer and deserializer used for the application state data.
   * 
   * @param serializer the serializer used for the application state data.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setApplicationStateDataSerializer(
      ModelNGSerializerDeserializer<ASDP> serializer) {
    // Passing null here makes build() fall back to the no-data serializer.
    this.applicationStateDataSerializer = serializer;
    return this;
  }

  /**
   * Sets the media application state data model parameter set.
   * 
   * @param paramSet the media application state data model parameter set.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaApplicationStateDataModel(
      ParamSet<MASDP> paramSet) {
    this.mediaApplicationStateDataParamSet = paramSet;
    return this;
  }

  /**
   * Marks unused media application state data models as not to be kept.
   * <P>
   * The default, if not called, is to keep unused media application state data
   * models.
   * 
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setNoKeepMediaApplicationStateDataModels() {
    this.keepUnusedMediaApplicationStateDataModels = false;
    return this;
  }

  /**
   * Sets the serializer and deserializer used for the media application state data; null makes
   * build() use the no-data serializer.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaApplicationStateDataSerializer(
      ModelNGSerializerDeserializer<MASDP> serializer) {
    this.mediaApplicationStateDataSerializer = serializer;
    return this;
  }

  /**
   * Sets the display state data model parameter set.
   * 
   * @param paramSet the display state data model parameter set.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setDisplayStateDataParamSet(
      ParamSet<DSDP> paramSet) {
    this.displayStateDataParamSet = paramSet;
    return this;
  }

  /**
   * Marks unused display state data models as not to be kept.
   * <P>
   * The default, if not called, is to keep unused display state data models.
   * 
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setNoKeepDisplayStateDataModels() {
    this.keepDisplayStateDataModels = false;
    return this;
  }

  /**
   * Sets the serializer and deserializer used for the display state data.
   * 
   * @param serializer the serializer used for the display state data.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setDisplayStateDataSerializer(
      ModelNGSerializerDeserializer<DSDP> serializer) {
    this.displayStateDataSerializer = serializer;
    return this;
  }

  /**
   * Sets the media display state data model parameter set.
   * 
   * @param paramSet the media display state data model parameter set.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaDisplayStateDataParamSet(
      ParamSet<MDSDP> paramSet) {
    this.mediaDisplayStateDataParamSet = paramSet;
    return this;
  }

  /**
   * Marks unused media display state data models as not to be kept.
   * <P>
   * The default, if not called, is to keep unused media display state data
   * models.
   * 
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setNoKeepMediaDisplayStateDataModels() {
    this.keepMediaDisplayStateDataModels = false;
    return this;
  }

  /**
   * Sets the serializer and deserializer used for the media display state
   * data.
   * 
   * @param serializer the serializer used for the media display state data.
   * @return this {@code ApplicationInstallationConfigBuilder} object.
   */
  public ApplicationInstallationConfigBuilder<EDP, ASDP, MASDP, DSDP, MDSDP> setMediaDisplayStateDataSerializer(
      ModelNGSerializerDeserializer<MDSDP> serializer) {
    this.mediaDisplayStateDataSerializer = serializer;
    return this;
  }

  /**
   * Builds a new config on every call, copying the current values into final fields, so later
   * setter calls do not change configs already built. Each call creates its own default param sets
   * and serializers, while explicitly set ones are shared by reference between configs.
   */
  public ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> build() {
    // The empty default lets the config's has...Model methods and getters work without null
    // checks.
    ParamSet<EDP> _dataParamSet = (dataParamSet != null) ? dataParamSet
        : new ParamSetImpl<EDP>();

    ParamSet<ASDP> _applicationStateDataParamSet = (applicationStateDataParamSet != null) ? applicationStateDataParamSet
        : new ParamSetImpl<ASDP>();

    ParamSet<MASDP> _mediaApplicationStateDataParamSet = (mediaApplicationStateDataParamSet != null) ? mediaApplicationStateDataParamSet
        : new ParamSetImpl<MASDP>();

    ParamSet<DSDP> _displayStateDataParamSet = (displayStateDataParamSet != null) ? displayStateDataParamSet
        : new ParamSetImpl<DSDP>();

    ParamSet<MDSDP> _mediaDisplayStateDataParamSet = (mediaDisplayStateDataParamSet != null) ? mediaDisplayStateDataParamSet
        : new ParamSetImpl<MDSDP>();

    // Arguments must follow the constructor's parameter order. The application state group has no
    // keep flag, unlike the other three state groups. If two type parameters are bound to the same
    // enum, swapped arguments of those groups would still compile.
    return new ApplicationInstallationConfigImpl<EDP, ASDP, MASDP, DSDP, MDSDP>(
        _dataParamSet,
        keepDataParamModels,

        _applicationStateDataParamSet,
        (applicationStateDataSerializer != null) ? applicationStateDataSerializer
            : getDefaultModelNGSerializerDeserializer(applicationStateDataParamSet),

        _mediaApplicationStateDataParamSet,
        keepUnusedMediaApplicationStateDataModels,

        (mediaApplicationStateDataSerializer != null) ? mediaApplicationStateDataSerializer
            : getDefaultModelNGSerializerDeserializer(_mediaApplicationStateDataParamSet),

        _displayStateDataParamSet,
        keepDisplayStateDataModels,
        (displayStateDataSerializer != null) ? displayStateDataSerializer
            : getDefaultModelNGSerializerDeserializer(_displayStateDataParamSet),

        _mediaDisplayStateDataParamSet,
        keepMediaDisplayStateDataModels,

        (mediaDisplayStateDataSerializer != null) ? mediaDisplayStateDataSerializer
            : getDefaultModelNGSerializerDeserializer(_mediaDisplayStateDataParamSet));
  }

  private <P extends Enum<P>> Generator<ManageableModelNG<P>> getDefaultModelGenerator(
      final ParamSet<P> paramSet) {
    return new Generator<ManageableModelNG<P>>() {
      @Override
      public ManageableModelNG<P> generate() {
        if (paramSet.hasParameters()) {
          return new SimpleModelNGImpl<P>(paramSet);
        } else {
          return new ModelNGDefaultImpl<P>(paramSet);
        }
      }
    };
  }

  /**
   * Returns a serializer which stores no data and restores nothing.
   */
  private <P extends Enum<P>> ModelNGSerializerDeserializer<P> getDefaultModelNGSerializerDeserializer(
      final ParamSet<P> paramSet) {
    // The returned serializer keeps no reference to any model, so the same behaviour holds
    // whichever param set is passed.
    return new ModelNGSerializerDeserializer<P>() {
      @Override
      public int getVersion() {
        // Version 0 identifies this empty format.
        return 0;
      }

      @Override
      public byte[] serialize(ModelNG<P> model) {
        // A new empty array on each call, never null, so callers can store it like any other
        // serialization.
        return new byte[] {};
      }

      // Ignores the bytes whatever their length, so restoring leaves the model exactly as it was.
      @Override
      public void deserializeInto(byte[] serialization,
          MutableModelNG<P> model) {

      }
    };
  }

  /**
   * Immutable once constructed: every field is final and set only here. It does no null checks of
   * its own and relies on build() to supply non-null param sets and serializers.
   */
  private static class ApplicationInstallationConfigImpl<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
      implements
      ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> {

    private final ParamSet<EDP> dataParamSet;
    private final boolean keepDataParamModels;
    private final ParamSet<ASDP> applicationStateDataParamSet;
    private final ModelNGSerializerDeserializer<ASDP> applicationStateDataSerializer;
    private final ParamSet<MASDP> mediaApplicationStateDataParamSet;
    private final boolean keepUnusedMediaApplicationStateDataModels;
    private final ModelNGSerializerDeserializer<MASDP> mediaApplicationStateDataSerializer;
    private final ParamSet<DSDP> displayStateDataParamSet;
    private final boolean keepDisplayStateDataModels;
    private final ModelNGSerializerDeserializer<DSDP> displayStateDataSerializer;
    private final ParamSet<MDSDP> mediaDisplayStateDataParamSet;
    private final boolean keepMediaDisplayStateDataModels;
    private final ModelNGSerializerDeserializer<MDSDP> mediaDisplayStateDataSerializer;

    private ApplicationInstallationConfigImpl(ParamSet<EDP> dataParamSet,
        boolean keepDataParamModels,

        ParamSet<ASDP> applicationStateDataParamSet,
        ModelNGSerializerDeserializer<ASDP> applicationStateDataSerializer,

        ParamSet<MASDP> mediaApplicationStateDataParamSet,
        boolean keepMediaApplicationStateDataModels,
        ModelNGSerializerDeserializer<MASDP> mediaApplicationStateDataSerializer,

        ParamSet<DSDP> displayStateDataParamSet,
        boolean keepDisplayStateDataModels,
        ModelNGSerializerDeserializer<DSDP> displayStateDataSerializer,

        ParamSet<MDSDP> mediaDisplayStateDataParamSet,
        boolean keepMediaDisplayStateDataModels,
        ModelNGSerializerDeserializer<MDSDP> mediaDisplayStateDataSerializer) {
      this.dataParamSet = dataParamSet;
      this.keepDataParamModels = keepDataParamModels;
      this.applicationStateDataParamSet = applicationStateDataParamSet;
      this.applicationStateDataSerializer = applicationStateDataSerializer;
      this.mediaApplicationStateDataParamSet = mediaApplicationStateDataParamSet;
      this.keepUnusedMediaApplicationStateDataModels = keepMediaApplicationStateDataModels;
      this.mediaApplicationStateDataSerializer = mediaApplicationStateDataSerializer;
      this.displayStateDataParamSet = displayStateDataParamSet;
      this.keepDisplayStateDataModels = keepDisplayStateDataModels;
      this.displayStateDataSerializer = displayStateDataSerializer;
      this.mediaDisplayStateDataParamSet = mediaDisplayStateDataParamSet;
      this.keepMediaDisplayStateDataModels = keepMediaDisplayStateDataModels;
      this.mediaDisplayStateDataSerializer = mediaDisplayStateDataSerializer;
    }

    /**
     * True unless setNoKeepDataParamModels() was called before build().
     */
    @Override
    public boolean keepUnusedDataModels() {
      return keepDataParamModels;
    }

    @Override
    public boolean keepUnusedMediaApplicationStateDataModels() {
      return keepUnusedMediaApplicationStateDataModels;
    }

    @Override
    public boolean keepUnusedDisplayStateDataModels() {
      return keepDisplayStateDataModels;
    }

    @Override
    public boolean keepUnusedMediaDisplayStateDataModels() {
      return keepMediaDisplayStateDataModels;
    }

    /**
     * Never null for configs made by build(): either the set serializer or the no-data default.
     */
    @Override
    public ModelNGSerializerDeserializer<ASDP> getApplicationStateDataSerializer() {
      return applicationStateDataSerializer;
    }

    @Override
    public ModelNGSerializerDeserializer<MASDP> getMediaApplicationStateDataSerializer() {
      return mediaApplicationStateDataSerializer;
    }

    @Override
    public ModelNGSerializerDeserializer<DSDP> getDisplayStateDataSerializer() {
      return displayStateDataSerializer;
    }

    @Override
    public ModelNGSerializerDeserializer<MDSDP> getMediaDisplayStateDataSerializer() {
      return mediaDisplayStateDataSerializer;
    }

    /**
     * Evaluated from the param set on every call rather than fixed at build time.
     */
    @Override
    public boolean hasDataModel() {
      return dataParamSet.hasParameters();
    }

    @Override
    public ParamSet<EDP> getDataModelParamSet() {
      return dataParamSet;
    }

    @Override
    public boolean hasApplicationStateDataModel() {
      return applicationStateDataParamSet.hasParameters();
    }

    @Override
    public ParamSet<ASDP> getApplicationStateModelParamSet() {
      return applicationStateDataParamSet;
    }

    @Override
    public boolean hasMediaApplicationStateDataModel() {
      return mediaApplicationStateDataParamSet.hasParameters();
    }

    @Override
    public ParamSet<MASDP> getMediaApplicationStateDataModelParamSet() {
      return mediaApplicationStateDataParamSet;
    }

    @Override
    public boolean hasDisplayStateDataModel() {
      return displayStateDataParamSet.hasParameters();
    }

    @Override
    public ParamSet<DSDP> getDisplayStateModelParamSet() {
      return displayStateDataParamSet;
    }

    @Override
    public boolean hasMediaDisplayStateDataModel() {
      return mediaDisplayStateDataParamSet.hasParameters();
    }

    @Override
    public ParamSet<MDSDP> getMediaDisplayStateDataModelParamSet() {
      return mediaDisplayStateDataParamSet;
    }
  }
}
