/*
 * Provides one shared no-op instance for each process interface; each returns null from process
 * and ignores its input. The mk methods cast that single raw instance to whatever type arguments
 * the caller asks for, so repeated calls return the same object.
 */
package com.quatetix.mscope.common.execution;

public class DummyProcessHelper {
    
    private static final Process DUMMY_PROCESS = new Process() {
        @Override
        public Object process(Object input) throws Exception { return null; }
    };
    
    private static final NoInputProcess NO_INPUT_DUMMY_PROCESS = new NoInputProcess() {
        @Override
        public Object process(Object input) throws Exception { return null; }
    };
    
    private static final NoResultProcess NO_RESULT_DUMMY_PROCESS = new NoResultProcess() {
        @Override
        public Object process(Object input) throws Exception { return null; }
    };
    
    private static final NoInputNoOutputProcess NO_INPUT_NO_OUTPUT_DUMMY_PROCESS = new NoInputNoOutputProcess() {
        @Override
        public Object process(Object input) throws Exception { return null; }
    };
    
    public static <I, R> Process<I, R> mkDummyProcess() { return (Process<I, R>) DUMMY_PROCESS; }

    public static <R> NoInputProcess<R> mkDummyNoInputProcess() { return (NoInputProcess<R>) NO_INPUT_DUMMY_PROCESS; }

    public static <I> NoResultProcess<I> mkDummyNoResultProcess() { return (NoResultProcess<I>) NO_RESULT_DUMMY_PROCESS; }

    public static NoInputNoOutputProcess mkDummyNoInputNoOutputProcess() { return NO_INPUT_NO_OUTPUT_DUMMY_PROCESS; }
}
