/*
 * Lists the kinds of analysis action and pairs each with a typed identifier constant that fixes
 * the parameter type its action takes. Four identifiers carry a parameter: an algorithm, a
 * request, a model of analysis parameters and a string, while copy-result-image and
 * delete-selected-analysis take none. NO_ACTION_SET bundles one dummy action per identifier into a
 * package-visible action set, which gives a placeholder for every kind.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;

/**
 * Actions related to analysis.
 */
public enum AnalysisAction
{
  /**
   * The declaration order here is the same order in which NO_ACTION_SET lists its dummy actions.
   */
  PREPARE_AND_REQUEST_ANALYSIS,
  REQUEST_ANALYSIS,
  SELECT_ANALYSIS,
  SELECT_RESULT_IMAGE,
  COPY_RESULT_IMAGE,
  DELETE_SELECTED_ANALYSIS;

  /**
   * Each identifier wraps its enum constant, and its first type argument names the value the
   * matching action accepts, here an AnalysisAlgorithm.
   */
  public static final EnumActionIdentifierWithParam<AnalysisAlgorithm, AnalysisAction>
      PREPARE_AND_REQUEST_ANALYSIS_ACTION =
      new EnumActionIdentifierWithParamImpl<AnalysisAlgorithm, AnalysisAction>(
          AnalysisAction.PREPARE_AND_REQUEST_ANALYSIS);

  public static final EnumActionIdentifierWithParam<AnalysisRequest, AnalysisAction>
      REQUEST_ANALYSIS_ACTION =
      new EnumActionIdentifierWithParamImpl<AnalysisRequest, AnalysisAction>(
          AnalysisAction.REQUEST_ANALYSIS);

  public static final EnumActionIdentifierWithParam<ModelNG<AnalysisParameter>, AnalysisAction>
      SELECT_ANALYSIS_ACTION =
      new EnumActionIdentifierWithParamImpl<ModelNG<AnalysisParameter>, AnalysisAction>(
          AnalysisAction.SELECT_ANALYSIS);

  public static final EnumActionIdentifierWithParam<String, AnalysisAction>
      SELECT_RESULT_IMAGE_ACTION =
      new EnumActionIdentifierWithParamImpl<String, AnalysisAction>(
          AnalysisAction.SELECT_RESULT_IMAGE);

  /**
   * Identifiers without a parameter use the NoParam variants, and DummyActionNGNoParam matches
   * them in the set below.
   */
  public static final EnumActionIdentifierNoParam<AnalysisAction>
      COPY_RESULT_IMAGE_ACTION =
      new EnumActionIdentifierNoParamImpl<AnalysisAction>(
          AnalysisAction.COPY_RESULT_IMAGE);

  public static final EnumActionIdentifierNoParam<AnalysisAction>
      DELETE_SELECTED_ANALYSIS_ACTION =
      new EnumActionIdentifierNoParamImpl<AnalysisAction>(
          AnalysisAction.DELETE_SELECTED_ANALYSIS);

  /**
   * Static fields are initialised in textual order after the enum constants, so this set reads the
   * identifier constants above once they are assigned; placing it before them would hand null
   * identifiers to the dummy actions.
   */
  static final ProxyableActionSet<AnalysisAction> NO_ACTION_SET
      = new ActionSetImpl<AnalysisAction>(
      Destroyable.NO_DESTROYABLE,
      new DummyActionNGWithParam<AnalysisAlgorithm, AnalysisAction>(
          AnalysisAction.PREPARE_AND_REQUEST_ANALYSIS_ACTION),
      new DummyActionNGWithParam<AnalysisRequest, AnalysisAction>(
          AnalysisAction.REQUEST_ANALYSIS_ACTION),
      new DummyActionNGWithParam<ModelNG<AnalysisParameter>, AnalysisAction>(
          AnalysisAction.SELECT_ANALYSIS_ACTION),
      new DummyActionNGWithParam<String, AnalysisAction>(
          AnalysisAction.SELECT_RESULT_IMAGE_ACTION),
      new DummyActionNGNoParam<AnalysisAction>(AnalysisAction.COPY_RESULT_IMAGE_ACTION),
      new DummyActionNGNoParam<AnalysisAction>(AnalysisAction.DELETE_SELECTED_ANALYSIS_ACTION));
}
