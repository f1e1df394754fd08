/*
 * Holds one user object per thread: inject sets it, reject removes it, and getCurrentUser reads
 * it, returning null when unset.
 */
package com.quatetix.mscope.common.trust;

public final class IdentityService {

  private static ThreadLocal currentUser = new ThreadLocal();


  private IdentityService() {
    // static access only
  }

  public static Object getCurrentUser() {
    return currentUser.get();
  }

  static void inject(Object user) {

    currentUser.set(user);
  }

  static void reject() {

    currentUser.remove();
  }
}
