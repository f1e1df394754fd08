/*
 * Callback told whether all tiles of the requested area are available.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

interface JdgsFilterTriggerClient {

    void triggered(boolean allTilesAvailable);
}
