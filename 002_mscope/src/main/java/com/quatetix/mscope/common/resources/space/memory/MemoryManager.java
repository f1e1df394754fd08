package com.quatetix.mscope.common.resources.space.memory;

import com.quatetix.mscope.common.resources.space.SpaceAutoPurgingObjectsManager;
import com.quatetix.mscope.common.resources.space.SpacePurgeableObject;
import com.quatetix.mscope.common.resources.space.SpacePurgingException;
import com.quatetix.mscope.common.resources.space.SpaceRequestHandle;
import com.quatetix.mscope.common.resources.space.SpaceResourceManager;
import com.quatetix.mscope.common.resources.space.SpaceUsageProvidingObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provide the management of the resources associated to the memory space. In particular, as an input,
 * we have: - The current settings Memory limit Memory reserved. - The current Memory requests
 * 
 */
public class MemoryManager implements SpaceResourceManager, SpaceAutoPurgingObjectsManager {
  /**
   * Every mutable field below is read and written only while holding this lock; the private
   * helpers assume their caller already holds it.
   */
  private static final Logger LOGGER = Logger.getLogger(MemoryManager.class);
  private final Object lock = new Object();

  /**
   * The default reserved memory
   */
  public static final long DEFAULT_RESERVED_MEMORY_AMOUNT = 8 * 1024 * 1024; // 8 megabytes

  /**
   * Created eagerly, so all callers of getInstance share this one manager and its bookkeeping.
   */
  private static final MemoryManager instance = new MemoryManager();

  public static MemoryManager getInstance() {
    return instance;
  }

  private List<SpacePurgeableObject> purgeableObjects = new LinkedList<SpacePurgeableObject>();
  private List<SpaceUsageProvidingObject> autoPurgingObjects = new LinkedList<SpaceUsageProvidingObject>();
  private MemoryAvailabilityProvider memoryAvailability = new DefaultMemoryAvailabilityProvider();
  private long reservedMemoryAmount = DEFAULT_RESERVED_MEMORY_AMOUNT;

  /**
   * Sum of the granted amounts of all open handles. It stays 0 exactly when currentMemoryRequests
   * is 0, which releaseSpace checks.
   */
  private long currentlyRequestedMemory = 0;
  private int currentMemoryRequests = 0;
  /**
   * Baseline of used memory outside the purgeable objects, captured when the first request opens.
   * While requests are open, growth above it counts as granted memory being used.
   */
  private long nonManagedMemoryUsageAmount = 0;

  private MemoryManager() {
  }

  /**
   * For testing only
   */
  protected MemoryManager(boolean yesIAmATestCase) {
    if (!yesIAmATestCase) {
      throw new RuntimeException("This constructor is for testing only, silly.");
    }
  }

  /**
   * Set the amount of memory to reserve This is a soft limit; the MemoryManager cannot prevent
   * other threads from using up all available memory before a request is made, it will however
   * refresh its usage numbers when running out of memory and try to free it before refusing the
   * request. As soon as a SpaceRequestHandle is granted, the reserved memory cannot be freed up
   * anymore, there's nothing the MemoryManager could do about that.
   * 
   * @param reservedMemoryAmount
   */
  public void setReservedMemoryAmount(long reservedMemoryAmount) {
    synchronized (lock) {
      this.reservedMemoryAmount = reservedMemoryAmount;
      // Raising the reserve can shrink usable memory below zero, so purgeable objects may be
      // purged here to restore it.
      try {
        constrainMemoryUsage();
      } catch (MemoryException e) {
        throw new RuntimeException("Impossible to set reserved amount of " + reservedMemoryAmount + "b");
      }
    }
  }

  /**
   * Set the MemoryAvailabilityProvider
   * 
   * @param memoryAvailabilityProvider
   */
  public void setMemoryAvailabilityProvider(MemoryAvailabilityProvider memoryAvailabilityProvider) {
    synchronized (lock) {
      this.memoryAvailability = memoryAvailabilityProvider;
    }
  }

  /**
   * Add an object implementing the PurgeableObject interface that can free memory when needed
   * 
   * @param newSpacePurgeableObject
   */
  public void registerSpacePurgeableObject(SpacePurgeableObject newSpacePurgeableObject) {
    synchronized (lock) {
      // Added before constraining so the new object's usage is counted and it may itself be
      // purged. On failure it is removed again, so registration either fully succeeds or leaves
      // the list unchanged.
      purgeableObjects.add(newSpacePurgeableObject);
      try {
        constrainMemoryUsage();
      } catch (MemoryException e) {
        purgeableObjects.remove(newSpacePurgeableObject);
        throw new RuntimeException("Cannot add purgeable object, the existing ones cannot free enough memory.");
      }
    }
  }

  /**
   * Remove a purgeable object
   * 
   * @param oldSpacePurgeableObject
   */
  public void unregisterSpacePurgeableObject(SpacePurgeableObject oldSpacePurgeableObject) {
    synchronized (lock) {
      // remove returns false for an object that was never registered; this only logs and does not
      // throw.
      if (!purgeableObjects.remove(oldSpacePurgeableObject)) {
        LOGGER.warn("Tried to remove non-registered purgeable object " + oldSpacePurgeableObject);
      }
    }
  }

  /**
   * Add a space purgeable object that is controlled by another manager
   * 
   * @param autoPurgingObject
   */
  public void registerSpaceAutoPurgingObject(SpaceUsageProvidingObject autoPurgingObject) {
    synchronized (lock) {
      autoPurgingObjects.add(autoPurgingObject);
    }
  }

  /**
   * Remove a space purgeable object that is controlled by another manager
   * 
   * @param autoPurgingObject
   */
  public void unregisterSpaceAutoPurgingObject(SpaceUsageProvidingObject autoPurgingObject) {
    synchronized (lock) {
      // Auto-purging usage counts toward usable memory, so removing one can leave too little. The
      // resulting failure is ignored, and unregistering always succeeds.
      autoPurgingObjects.remove(autoPurgingObject);
      // the usable memory changed, constrain the usage again
      try {
        constrainMemoryUsage();
      } catch (MemoryException e) {
        // do nothing, we're fine
      }
    }
  }

  /**
   * Pending increase is due to a temporary increase in used memory. Used by OOM preemptive checks.
   * Shouldn't be used lightly by calling methods. The request is denied if it cannot be satisfied;
   * otherwise memory may be freed up in order to allow the newly started operations to complete.
   * Throws an IllegalArgumentException if the request has been rejected.
   * 
   * @param intendedIncrease
   * @throws MemoryException
   */
  public void pendingMemoryUsageIncrease(long intendedIncrease) throws MemoryException {
    synchronized (lock) {
      // Rejection is signalled with IllegalArgumentException, while a failure to purge enough
      // propagates as MemoryException. Nothing is added to the request counters.
      if (!isSpaceRequestSatisfiable(intendedIncrease)) {
        throw new IllegalArgumentException("Cannot satisfy space request for " + (intendedIncrease / 1024) + "kb");
      }
      constrainMemoryUsage(intendedIncrease);
    }
  }

  /**
   * Checks if a space request is valid This is done by verifying that someone requesting the memory
   * is not impossibly high over the amount of memory available on the system.
   * 
   * @param requestedSpaceAmount
   * @return boolean
   */
  public boolean isSpaceRequestValid(long requestedSpaceAmount) {
    synchronized (lock) {
      // Compares against the total limit, not current usage. For example, a 512MB limit with the
      // 8MB default reserve allows at most 504MB.
      long maximumAmount = memoryAvailability.getMemoryLimit() - reservedMemoryAmount;
      if (requestedSpaceAmount > maximumAmount && LOGGER.isInfoEnabled()) {
        LOGGER.info("Invalid amount of memory requested. Requested: " + requestedSpaceAmount / (1024 * 1024)
            + "MB, maximum: " + ((memoryAvailability.getMemoryLimit() - reservedMemoryAmount) / (1024 * 1024))
            + "MB");
      }
      return requestedSpaceAmount <= maximumAmount;
    }
  }

  /**
   * Checks if a space request is satisfiable Now this method checks if the request can be satisfied
   * based upon the current usage of memory.
   * 
   * @param requestedSpaceAmount
   * @return boolean
   */
  public boolean isSpaceRequestSatisfiable(long requestedSpaceAmount) {
    synchronized (lock) {
      // Optimistic upper bound that assumes every purgeable and auto-purging object could drop to
      // zero usage.
      long maximumRequestableAmount =
          memoryAvailability.getUnusedMemory() + getPurgeableMemoryAmount() + getAutoPurgingMemoryAmount();
      return requestedSpaceAmount <= maximumRequestableAmount;
    }
  }

  /**
   * Request an amount of memory as long as it's valid and satisfiable, returns a request handle.
   * 
   * @param requestedSpaceAmount
   * @return SpaceRequestHandle
   * @throws IllegalArgumentException
   */
  public SpaceRequestHandle requestSpace(long requestedSpaceAmount) throws IllegalArgumentException {
    synchronized (lock) {
      // A zero grant marks a denied handle, so a zero request could not be told apart from a
      // refusal.
      if (requestedSpaceAmount <= 0) {
        throw new IllegalArgumentException("Requested amount of memory must be greater than 0");
      }
      if (!isSpaceRequestValid(requestedSpaceAmount)) {
        throw new IllegalArgumentException("Requested amount of memory is not valid");
      }
      // The availability figures may be stale, so they are refreshed once before the request is
      // refused.
      if (!isSpaceRequestSatisfiable(requestedSpaceAmount)) {
        // refresh the memory information
        memoryAvailability.refresh();
        // repeat the check
        if (!isSpaceRequestSatisfiable(requestedSpaceAmount)) {
          LOGGER.warn("Received unsatisfiable memory request for " + (requestedSpaceAmount / (1024 * 1024))
              + "MB, could satisfy "
              + ((memoryAvailability.getUnusedMemory() + getPurgeableMemoryAmount()) / (1024 * 1024)) + "MB");
          // Refusal returns a handle with 0 granted instead of throwing, so callers must check
          // getGrantedSpaceAmount.
          return new MemoryRequestHandle(requestedSpaceAmount, 0);
        }
      }
      try {
        constrainMemoryUsage(requestedSpaceAmount);
      } catch (MemoryException e) {
        LOGGER.warn("Could not satisfy memory request for " + (requestedSpaceAmount / (1024 * 1024)) + "MB");
        return new MemoryRequestHandle(requestedSpaceAmount, 0);
      }
      // Booked only after constraining succeeded. Incrementing the count before
      // updateNonManagedMemory lets the first open request capture the baseline.
      currentlyRequestedMemory += requestedSpaceAmount;
      currentMemoryRequests++;
      updateNonManagedMemory();
      return new MemoryRequestHandle(requestedSpaceAmount, requestedSpaceAmount);
    }
  }

  /**
   * Release a previous request handle. Makes the granted space available to other requesters.
   * 
   * @param requestHandle
   */
  public void releaseSpace(SpaceRequestHandle requestHandle) {
    synchronized (lock) {
      if (requestHandle == null) {
        LOGGER.warn("Received a null handle");
        return;
      }
      // Denied handles were never counted, so releasing them must not decrement anything.
      if (requestHandle.getGrantedSpaceAmount() == 0) {
        return;
      }
      currentlyRequestedMemory -= requestHandle.getGrantedSpaceAmount();
      currentMemoryRequests--;
      updateNonManagedMemory();
      if (currentlyRequestedMemory < 0) {
        throw new RuntimeException("Requested memory is less than zero " + currentlyRequestedMemory);
      }
      if (currentMemoryRequests < 0) {
        throw new RuntimeException("Number of memory requests is less than zero");
      }
      // The count and the amount must reach zero together; a handle released twice can break this.
      if ((currentMemoryRequests == 0) ^ (currentlyRequestedMemory == 0)) {
        throw new RuntimeException("Number of memory requests and requested amount are inconsistent, "
            + currentlyRequestedMemory + " bytes requested by " + currentMemoryRequests + " open requests");
      }
    }
  }

  private long getPurgeableMemoryAmount() {
    long total = 0;
    for (SpaceUsageProvidingObject purgeableObject : purgeableObjects) {
      total += purgeableObject.getSpaceUsageApproximation();
    }
    return total;
  }

  private long getAutoPurgingMemoryAmount() {
    long total = 0;
    for (SpaceUsageProvidingObject purgeableObject : autoPurgingObjects) {
      total += purgeableObject.getSpaceUsageApproximation();
    }
    return total;
  }

  /**
   * Granted memory that has not yet shown up as usage above the baseline is still owed to its
   * requester, so it is subtracted. Example: 100MB unused, 8MB reserve, 40MB granted, usage up
   * 15MB since the baseline; then 25MB is not in use and usable = 100 - 8 - 25 = 67MB plus
   * auto-purging usage.
   */
  private long getUsableMemory() {
    long usableMemory;
    long baseUsage = 0;
    if (currentMemoryRequests > 0) {
      baseUsage = nonManagedMemoryUsageAmount;
    } else {
      // With no open requests, baseUsage equals current usage, so requestedMemoryInUse and
      // requestedMemoryNotInUse are both 0.
      baseUsage = memoryAvailability.getUsedMemory() - getPurgeableMemoryAmount();
    }
    long requestedMemoryInUse =
        Math.min(
            Math.max(memoryAvailability.getUsedMemory() - getPurgeableMemoryAmount() - baseUsage, 0),
            currentlyRequestedMemory);
    long requestedMemoryNotInUse = Math.max(currentlyRequestedMemory - requestedMemoryInUse, 0);
    long freeMemory = memoryAvailability.getUnusedMemory();
    usableMemory = freeMemory - reservedMemoryAmount - requestedMemoryNotInUse + getAutoPurgingMemoryAmount();
    return Math.max(usableMemory, 0);
  }

  /**
   * A zero requirement only restores the reserve.
   */
  private void constrainMemoryUsage() throws MemoryException {
    constrainMemoryUsage(0);
  }

  /**
   * Check, refresh and check again, then purge only the shortfall. Example: 10MB needed with 4MB
   * usable after refresh purges 6MB. Usable memory is not measured again after purging.
   */
  private void constrainMemoryUsage(long additionalMemoryRequirement) throws MemoryException {
    long usableMemory = getUsableMemory();
    if (usableMemory < additionalMemoryRequirement) {
      // memory may have been used up by outside classes, refresh memory usage numbers
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Not enough usable memory (" + usableMemory + " < " + additionalMemoryRequirement
            + "), refreshing memory information");
      }
      memoryAvailability.refresh();
      usableMemory = getUsableMemory();
      if (usableMemory < additionalMemoryRequirement) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Not enough usable memory (" + usableMemory + " < " + additionalMemoryRequirement
              + "), trying to free memory from " + getPurgeableMemoryAmount());
        }
        try {
          freeMemory(additionalMemoryRequirement - usableMemory);
        } catch (MemoryException e) {
          throw new MemoryException("Failed to free memory to accomodate " + additionalMemoryRequirement
              + "b while having " + usableMemory + "b usable", e);
        }
      }
    }
  }

  private void freeMemory(long memoryAmountToFree) throws MemoryException {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Trying to free memory: " + memoryAmountToFree + " at "
          + (memoryAvailability.getUnusedMemory() - reservedMemoryAmount));
    }
    // Throws MemoryException, so it is handled by the MemoryException handlers in the
    // callers.
    if (purgeableObjects.isEmpty()) {
      throw new MemoryException("No purgeable objects available");
    }
    long memoryAmountStillToFree = memoryAmountToFree;
    // create a disposable copy of the purgeable objects array
    List<SpacePurgeableObject> tempPurgeableObjects = new ArrayList<SpacePurgeableObject>(purgeableObjects);
    Collections.sort(tempPurgeableObjects, new SpaceUsageProvidingObject.DescendingComparator());
    // Each object is asked for the whole remaining amount. Passes repeat until the amount is
    // covered, and a pass that frees nothing stops the loop.
    while (memoryAmountStillToFree > 0) {
      boolean freedSomeMemory = false;
      for (SpacePurgeableObject purgeableObject : tempPurgeableObjects) {
        long freed = purgeObject(purgeableObject, memoryAmountStillToFree);
        if (freed > 0) {
          freedSomeMemory = true;
        }
        memoryAmountStillToFree -= freed;
      }
      if (LOGGER.isDebugEnabled() && memoryAmountStillToFree > 0) {
        LOGGER.debug("Still " + memoryAmountStillToFree + " of " + memoryAmountToFree + " to free");
      }

      if (!freedSomeMemory) {
        break;
      }
    }
    if (memoryAmountStillToFree > 0) {
      throw new MemoryException("Could not free " + memoryAmountToFree + "b of memory, missing "
          + memoryAmountStillToFree + "b, free amount is " + getUsableMemory() + "b");
    }
  }

  /**
   * Target is the lower of "usage minus amount" and the object's preferred target, never below 0.
   * Example: 30MB used with 10MB needed gives 20MB, or 15MB if that is preferred; with 50MB needed
   * the target becomes 0.
   */
  private long purgeObject(SpacePurgeableObject purgeableObject, long memoryAmountToFree) {
    long priorUsage = purgeableObject.getSpaceUsageApproximation();
    // Objects with no usage are not asked to reduce.
    if (priorUsage == 0) {
      return 0;
    }
    long minimalReducedUsage = priorUsage - memoryAmountToFree;
    long preferredReducedUsage = purgeableObject.getPreferredReductionTarget(memoryAmountToFree);
    long reducedUsage = Math.max(Math.min(minimalReducedUsage, preferredReducedUsage), 0);

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("*** Purgeable " + purgeableObject + " uses " + priorUsage + ", trying to reduce to "
          + reducedUsage);
    }
    try {
      purgeableObject.reduceSpaceUsageTo(reducedUsage);
    } catch (SpacePurgingException e) {
      LOGGER.warn("Purgeable " + purgeableObject + " failed to reduce space usage to " + reducedUsage + ", uses "
          + purgeableObject.getSpaceUsageApproximation());
    }
    // The measured drop, not the target. A negative value, from an object that grew, increases the
    // remaining amount.
    return priorUsage - purgeableObject.getSpaceUsageApproximation();
  }

  /**
   * Update nonManagedMemoryUsageAmount by resetting it when requests are all released and setting
   * it when later requests arrive, this should prevent with some degree of accuracy to prevent
   * requests from overflowing the available memory
   */
  private void updateNonManagedMemory() {
    // The baseline is cleared when the last request closes and captured again when the next
    // request opens.
    if (currentMemoryRequests == 0) {
      // if no requests open, forget non-managed memory
      nonManagedMemoryUsageAmount = 0;
    } else if (nonManagedMemoryUsageAmount == 0) {
      // store non-managed amount upon first access (this is an approximation)
      nonManagedMemoryUsageAmount = memoryAvailability.getUsedMemory() - getPurgeableMemoryAmount();
    }
  }

  public long getKnownMemoryLimitInBytes() {
    // Reads the field once, without the lock, so the null check and the call use the same
    // provider. Without a provider, the default provider's limit is used.
    MemoryAvailabilityProvider currentMemoryAvailability = this.memoryAvailability;
    if (currentMemoryAvailability != null) {
      return currentMemoryAvailability.getMemoryLimit();
    } else {
      return new DefaultMemoryAvailabilityProvider().getMemoryLimit();
    }
  }
}
