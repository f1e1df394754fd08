/*
 * Declares the context that gives collaboration code access to every SeDesContextClient. It can be
 * iterated over and observed with no-parameter observers. It can also be asked for client data as
 * pairs of a string and a byte array.
 */
package com.quatetix.mscope.viewer.component.collaboration.controller;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContextClient;

public interface CollaborationSeDesContext  extends Observable<NoParameterObserver<CollaborationSeDesContext>>,
    Iterable<SeDesContextClient> 
{
    
    public Iterable<Tuple2<String, byte[]>> getAllClientData();
    
    public Iterable<Tuple2<String, byte[]>> getUpdatedClientData();
    
}
