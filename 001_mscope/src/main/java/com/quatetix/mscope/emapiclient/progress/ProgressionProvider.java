/*
 * Holds two shared providers, each wrapping one fixed status: one reports no progression and one
 * reports indeterminate progression, for callers with no real progress to give.
 */
package com.quatetix.mscope.emapiclient.progress;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;

public interface ProgressionProvider
{
    public static final ObservableProvider<ProgressionStatus> NO_PROGRESSION_PROVIDER =
            new SingleValueProvider<ProgressionStatus>(ProgressionStatus.NO_PROGRESSION_STATUS);

    public static final ObservableProvider<ProgressionStatus> INDETERMINATE_PROGRESSION_PROVIDER =
            new SingleValueProvider<ProgressionStatus>(ProgressionStatus.INDETERMINATE_PROGRESSION_STATUS);


}
