/*
 * Observable flag telling whether a selection is in progress; observers receive a notification
 * with no parameter.
 */
package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public interface SelectionIndicator extends Observable<NoParameterObserver<SelectionIndicator>>, Identifiable {

    public boolean isSelectionOngoing();


    /**
     * Null indicator: never reports a selection and ignores observers, because its value never
     * changes and nothing would be notified.
     */
    SelectionIndicator NO_SELECTION_INDICATOR = new SelectionIndicator() {

        @Override
        public boolean isSelectionOngoing() {
            return false;
        }

        @Override
        public String getIdentifier() {
            return "";
        }

        @Override
        public void addObserver(NoParameterObserver<SelectionIndicator> observer) {

        }

        @Override
        public void removeObserver(NoParameterObserver<SelectionIndicator> observer) {

        }
    };
}
