/*
 * Defines a policy that can set the initial view of a viewer. Callers check readiness, whether it
 * is enabled and whether it applies, and read a Lifespan for how often it is used. Observers are
 * notified with no parameter, and dispose ends the policy's use.
 */
package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public interface InitialViewPolicy extends Observable<NoParameterObserver<InitialViewPolicy>>, Identifiable
{

    boolean isReady();

    /**
     * Lifespan values are never, once or forever; the null policy uses USE_NEVER.
     */
    public enum Lifespan {
        USE_NEVER,
        USE_ONCE,
        USE_FOREVER
    }


    boolean isEnabled();

    boolean isApplicable();

     Lifespan getLifespan();

    public static String USER_PREFERENCE_IDENTIFIER = "user";

    void setView();

     void dispose();


    /**
     * Null policy: reports ready at once yet is neither enabled nor applicable and has lifespan
     * USE_NEVER. setView and dispose do nothing, and observers are dropped because its state never
     * changes.
     */
    InitialViewPolicy NO_INITIAL_VIEW_POLICY = new InitialViewPolicy() {


        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isApplicable() {
            return false;
        }

        @Override
        public Lifespan getLifespan() {
            return Lifespan.USE_NEVER;
        }

        @Override
        public void setView() {
            //no op
        }

        @Override
        public void dispose() {
            //no op
        }

        @Override
        public String getIdentifier() {
            return "%%%";
        }

        @Override
        public void addObserver(NoParameterObserver<InitialViewPolicy> observer) {

        }

        @Override
        public void removeObserver(NoParameterObserver<InitialViewPolicy> observer) {

        }

    };

}
