package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;

/**
 * A filter which follows tile updates for the requested selection and
 * provides the progression status of it.
 */
interface EhpTriggerFilter extends ObservableProvider<ProgressionStatus>, Destroyable {

    /**
     * Re-sending an equal request does nothing; a different request recounts the cached tiles and
     * publishes progress.
     */
    void setFilterRequest(EhpRequestedImagePosition request);
}
