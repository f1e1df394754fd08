/*
 * Publishes an ingester management bean through JMX: building an instance registers it with the
 * platform MBean server under a fixed name, exposing the thing attribute and the doSomething
 * operation from IngesterManagerMBean. Listener calls are all forwarded to one
 * NotificationBroadcasterSupport, and notifyIngest sends "Ingest" notifications through it to
 * those listeners.
 */
package com.quatetix.mscope.emi;

import java.lang.management.ManagementFactory;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class IngesterManager implements IngesterManagerMBean, NotificationBroadcaster, NotificationEmitter {
        private static final Logger LOGGER = Logger.getLogger(IngesterManager.class);

        /**
         * Static, so it is shared by every instance; once any constructor builds the name,
         * notifyIngest sends on all instances, even when registerMBean then failed.
         */
        private static ObjectName myMBeanName;

        /**
         * Field initializers run before this body, so nbs already exists when the object is
         * registered. A missing server or a failed registration is only logged; construction still
         * completes.
         */
        public IngesterManager() {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            if(mbs == null) {
                LOGGER.info("Cannot find MBeanServer, NOT registering the IngesterManager!");
            } else {
                LOGGER.info("Registering the IngesterManager...");
                try {
                    myMBeanName = new ObjectName("net.mscope.als.ingester", "type", "IngesterServer");
                    mbs.registerMBean(this, myMBeanName);
                } catch (Exception e) {
                    LOGGER.error("Error registering the IngesterManager!", e);
                }
            }
        }





        /**
         * Starts at 1234 and changes only through setThing, which JMX clients reach as a writable
         * attribute.
         */
        private int thing = 1234;
        private static final String INGEST_NOTIFICATION = "Ingest";


        @Override
        public int getThing() {
            return thing;
        }

        @Override
        public void setThing(int thing) {
            this.thing = thing;
        }

        @Override
        public void doSomething() {

        }

        /**
         * Keeps the listeners and filters; every add, remove and info call delegates here.
         */
        private  NotificationBroadcasterSupport nbs = new NotificationBroadcasterSupport();

        @Override
        public void addNotificationListener(NotificationListener notificationListener, NotificationFilter notificationFilter, Object o) {
            nbs.addNotificationListener(notificationListener,notificationFilter,o);
        }

        @Override
        public MBeanNotificationInfo[] getNotificationInfo() {
            return nbs.getNotificationInfo();
        }

        @Override
        public void removeNotificationListener(NotificationListener notificationListener) throws ListenerNotFoundException {
            nbs.removeNotificationListener(notificationListener);
        }

        @Override
        public void removeNotificationListener(NotificationListener notificationListener, NotificationFilter notificationFilter, Object o) throws ListenerNotFoundException {
            nbs.removeNotificationListener(notificationListener,notificationFilter,o);
        }
        /**
         * Per-instance counter stamped on each notification and then incremented, so the first
         * notification carries 1, the next 2.
         */
        private long notificationSequenceNumber = 1;


        /**
         * Returns without sending while no name exists, because a notification needs the bean name
         * as its source.
         */
        public void notifyIngest(final String message)    {
            if (myMBeanName == null) return;
            Notification n = new Notification(INGEST_NOTIFICATION,
                    myMBeanName, notificationSequenceNumber++,
                    System.currentTimeMillis(),
                    message);

            nbs.sendNotification(n);
        }



}
