/*
 * Contract for an identifiable, observable participant that can turn its state into bytes and
 * rebuild it from bytes.
 */
package com.quatetix.mscope.commonviewer.common.sedes;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public interface SeDesContextClient extends Observable<NoParameterObserver<SeDesContextClient>>, Identifiable {

    /**
     * A do-nothing client: it serializes to an empty array, ignores incoming data and observers,
     * and reports an empty identifier.
     */
    SeDesContextClient NO_SE_DES_CONTEXT_CLIENT = new SeDesContextClient() {
        @Override
        public byte[] serialize() {
            // Returns a fresh zero-length array on each call rather than null.
            return new byte[0];
        }

        @Override
        public void deserialize(byte[] data, String executionContext) {
            // do nothing
        }

        @Override
        public String getIdentifier() {
            return "";
        }

        @Override
        public void addObserver(NoParameterObserver<SeDesContextClient> observer) {
            //do nothing
        }

        @Override
        public void removeObserver(NoParameterObserver<SeDesContextClient> observer) {
            //do nothing
        }
    };


    byte[] serialize();

    void deserialize(byte[] data, String executionContext);
}
