/*
 * Describes which of five model kinds a component was installed with. For each kind there is a
 * flag saying whether it exists and a ParamSet typed by that kind's parameter enum, using the same
 * five type parameters as the installation interfaces.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

public interface InstallationConfig<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
{
    boolean hasDataModel();
    ParamSet<EDP> getDataModelParamSet();

    boolean hasApplicationStateDataModel();
    ParamSet<ASDP> getApplicationStateModelParamSet();
    boolean hasMediaApplicationStateDataModel();
    ParamSet<MASDP> getMediaApplicationStateDataModelParamSet();
    boolean hasDisplayStateDataModel();
    ParamSet<DSDP> getDisplayStateModelParamSet();
    boolean hasMediaDisplayStateDataModel();
    ParamSet<MDSDP> getMediaDisplayStateDataModelParamSet();
}
