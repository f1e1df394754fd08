/*
 * Offers one shared Action applied to many actionables as a sequence of processes, for example to
 * feed a folding composition.
 */
package com.quatetix.mscope.common.execution.action;

import com.quatetix.mscope.common.execution.Process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActionExecutableIterable<R, A extends Actionable> implements Iterable<Process<Object, R>> {
  private final Action<R, A> action;
  private final Collection<A> actionables;

  public ActionExecutableIterable(final Action<R, A> action, final Collection<A> actionables) {
    this.action = action;
    this.actionables = actionables;
  }

  /**
   * Builds a fresh list on each call, so the wrappers reflect the collection as it is when
   * iteration starts. A collection of three actionables gives three ActionExecutables that share
   * the same action. A null collection yields an empty iterator, not an exception.
   */
  public Iterator<Process<Object, R>> iterator() {
    if (this.actionables == null) {
      return Collections.<Process<Object, R>>emptyList().iterator();
    } else {
      final List<Process<Object, R>> executables = new ArrayList<Process<Object, R>>(this.actionables.size());

      for (A actionable : actionables) {
        executables.add(new ActionExecutable<R, A>(action, actionable));
      }

      return executables.iterator();
    }
  }
}
