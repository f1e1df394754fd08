package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;

import java.util.List;

/**
 * The party that finally consumes the data pushed for one opened media (for example the analysis
 * component's client); an AsynchronousDataReceiverImpl hands each push on to it.
 */
public interface AsynchronousDataClient<T> {

    void receiveAsynchronousData(List<T> payload, AsynchCRUDAction action);
}
