/*
 * Sets up process-wide memory management at most once per JVM, guarded by a static flag. The first
 * start picks a memory-availability provider, falling back to a probing provider when the default
 * one is not confident. It installs that provider in the MemoryManager singleton and then reserves
 * the amount given by MemoryUtils. Later starts, from this or any other instance, do nothing, and
 * stop never undoes the setup.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.resources.space.memory.DefaultMemoryAvailabilityProvider;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.common.resources.space.memory.ProbingMemoryAvailabilityProvider;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import org.apache.log4j.Logger;

public class MemoryManagementFunctionality extends AbstractViewerFunctionality {

	private static final Logger LOGGER = Logger.getLogger(MemoryManagementFunctionality.class);

    /**
     * Lower than the positions reported by the other functionalities in this package (0 and 1).
     */
    public static final int STAGE_POSITION = -1;

    public MemoryManagementFunctionality(LifecycleDataExchange dataExchange) {
        super(dataExchange);
        addPlugin(new MemoryManagementPlugin());
    }

    /**
     * Static, so the guard is shared by every instance and outlives any single lifecycle run.
     */
    private static boolean hasBeenStartedOnce = false;

    private class MemoryManagementPlugin extends AbstractViewerLifecyclePlugin {
        MemoryManagementPlugin() {
            super(MemoryManagementFunctionality.this);
        }

        public void doStart() {
            if (!MemoryManagementFunctionality.hasBeenStartedOnce) {
                // The flag is set before the setup work, so if that work throws, later starts will
                // not retry it.
                hasBeenStartedOnce = true;
                DefaultMemoryAvailabilityProvider memoryProvider = new DefaultMemoryAvailabilityProvider();
                // Falls back to probing only when the default provider reports that it cannot
                // judge memory availability with confidence.
                if (!memoryProvider.isConfidentToProvideMemoryAvailability()) {
                    memoryProvider = new ProbingMemoryAvailabilityProvider();
                }
                MemoryManager.getInstance().setMemoryAvailabilityProvider(memoryProvider);

                // Get the amount of memory to reserve
                final long reservedMemory = MemoryUtils.getReservedMemoryAmount();

                // Reserve the memory for the viewer
                MemoryManagementFunctionality.LOGGER.info("Reserving " + MemoryUtils.getReservedMemoryAmount() + " bytes of memory (" + System.getProperty("sun.arch.data.model") + "bit / " + System.getProperty("os.arch") + ")");
                // The reservation is applied only after the provider is installed on the same
                // MemoryManager instance. The log line before it records the amount with the JVM
                // data model and the OS architecture.
                MemoryManager.getInstance().setReservedMemoryAmount(reservedMemory);
            }
        }

        /**
         * Deliberately empty. The provider and the reservation stay installed on the MemoryManager
         * singleton, which matches the once-per-JVM start.
         */
        public void doStop() {
        }

        @Override
        public ViewerLifecycleStage getStage() {
            return ViewerLifecycleStage.INFRASTRUCTURE_SETUP;
        }

        @Override
        public int getPosition() {
            return MemoryManagementFunctionality.STAGE_POSITION;
        }
    }
}
