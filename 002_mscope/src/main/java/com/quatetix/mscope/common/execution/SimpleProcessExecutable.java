/*
 * Wraps one Process and its fixed input as an executable whose work is a single process call on
 * that input. The base class drives execution and state. This class supplies only doExecute and a
 * priority, which comes from a PriorityProvider that is asked on each call with the input and the
 * current state. Without a provider, the default one is used and returns DEFAULT_PRIORITY for
 * every input and state.
 */
package com.quatetix.mscope.common.execution;

public class SimpleProcessExecutable<I, R> extends AbstractExecutingProcessExecutable<R> {
  public interface PriorityProvider<I> {
    Executable.Priority getPriority(final I input, final ProcessExecutable.State state);
  }

  /**
   * Ignores both arguments, so every executable built without its own provider gets the same
   * priority.
   */
  public static final PriorityProvider DEFAULT_PRIORITY_PROVIDER = new PriorityProvider() {
    @Override
    public Executable.Priority getPriority(final Object input, final ProcessExecutable.State state) {
      return Executable.Priority.DEFAULT_PRIORITY;
    }
  };

  private final Process<I, R> process;
  private final I input;
  private final PriorityProvider<I> priorityProvider;

  public SimpleProcessExecutable(final Process<I, R> process,
                                 final I input) {
    this(process, input, DEFAULT_PRIORITY_PROVIDER);
  }

  public SimpleProcessExecutable(final Process<I, R> process,
                                 final I input,
                                 final ExecutableResultHandler<R> resultHandler) {
    // The handler is added after delegation, so the input and the default provider are already set
    // when it is registered.
    this(process, input, DEFAULT_PRIORITY_PROVIDER);
    addExecutableResultHandler(resultHandler);
  }


  public SimpleProcessExecutable(final Process<I, R> process,
                                 final I input,
                                 final PriorityProvider<I> priorityProvider) {
    this.process = process;
    this.input = input;
    this.priorityProvider = priorityProvider;
  }

  protected R doExecute() throws Exception {
    return this.process.process(this.input);
  }

  /**
   * Asked again on each call with the current state, so the priority can change as the executable
   * moves through its states.
   */
  public Executable.Priority getPriority() {
    return priorityProvider.getPriority(input, getState());
  }

  protected I getInput() {
    return input;
  }
}
