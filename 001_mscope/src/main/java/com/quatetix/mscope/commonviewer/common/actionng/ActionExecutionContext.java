/*
 * Describes who triggered an action run through a type tag and an optional source object. Two
 * shared constants cover system and other runs, and both report a null source. User runs instead
 * carry the object they came from.
 */
package com.quatetix.mscope.commonviewer.common.actionng;

public interface ActionExecutionContext {
    public enum Type {
        USER_EXECUTION,
        SYSTEM_EXECUTION,
        OTHER_EXECUTION,
    }

    Type getExecutionType();
    Object getSource();

    /**
     * Single shared instance for system-triggered runs; its source is always null.
     */
    public static ActionExecutionContext SYSTEM = new ActionExecutionContext() {
        @Override
        public Type getExecutionType() {
            return Type.SYSTEM_EXECUTION;
        }

        @Override
        public Object getSource() {
            return null;
        }
    };

    /**
     * Single shared instance for runs that are neither user nor system runs, also with a null
     * source.
     */
    public static ActionExecutionContext OTHER = new ActionExecutionContext() {
        @Override
        public Type getExecutionType() {
            return Type.OTHER_EXECUTION;
        }

        @Override
        public Object getSource() {
            return null;
        }
    };

    /**
     * Created per user execution so that the originating object is kept and returned by getSource.
     * That object may be null if null was passed in.
     */
    public static class UserActionExecutionContext implements ActionExecutionContext {
        private final Object source;
        public UserActionExecutionContext(final Object source) {
            this.source = source;
        }

        @Override
        public Object getSource() {
            return source;
        }

        @Override
        public Type getExecutionType() {
            return Type.USER_EXECUTION;
        }
    }
}
