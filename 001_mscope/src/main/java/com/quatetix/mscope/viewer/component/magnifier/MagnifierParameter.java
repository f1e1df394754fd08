package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

/**
 * Parameter that describe how the magnifier is configured.
 */
enum MagnifierParameter {
  /**
   * The optical magnification of the magnifier.
   */
  OPTICAL_MAGNIFICATION,
  /**
   * The digital magnification of the magnifier.
   */
  DIGITAL_MAGNIFICATION;
  
  /**
   * Magnification value where the image will be set to the bottom magnification level.
   */
  public static final double BOTTOM_MAGNIFICATION = 0;
  /**
   * Magnification value that selects the level one step below the current magnification level.
   */
  public static final double PLUS_1_MAGNIFICATION = -1;
  /**
   * Magnification value that selects the level two steps below the current magnification level.
   */
  public static final double PLUS_2_MAGNIFICATION = -2;
  /**
   * Magnification value that selects the level three steps below the current magnification level.
   */
  public static final double PLUS_3_MAGNIFICATION = -3;
  
  /**
   * The optical magnification parameter of the magnifier.
   */
  public static final MutableParamId.SimpleMPI<Double, MagnifierParameter> OPTICAL_MAGNIFICATION_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<Double, MagnifierParameter>(OPTICAL_MAGNIFICATION,
                                                                         PLUS_1_MAGNIFICATION);
  /**
   * The digital magnification parameter of the magnifier.
   */
  public static final MutableParamId.SimpleMPI<Double, MagnifierParameter> DIGITAL_MAGNIFICATION_PARAMETER =
      new StoredValueParamIdImpl.SimpleSVPII<Double, MagnifierParameter>(DIGITAL_MAGNIFICATION,
                                                                         PLUS_1_MAGNIFICATION);

  /**
   * Parameter set for the parameter that can be used to configure the magnifier.
   */
  public static final ParamSet<MagnifierParameter> MAGNIFIER_PARAMETER_SET =
      new ParamSetImpl<MagnifierParameter>(OPTICAL_MAGNIFICATION_PARAMETER,
                                           DIGITAL_MAGNIFICATION_PARAMETER);
}
