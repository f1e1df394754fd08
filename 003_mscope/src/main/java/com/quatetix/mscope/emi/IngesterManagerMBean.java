/*
 * JMX management interface: thing is a read-write attribute, doSomething an operation.
 */
package com.quatetix.mscope.emi;

public interface IngesterManagerMBean {
        public int getThing();
        public void setThing(int thing);
        public void doSomething();
}
