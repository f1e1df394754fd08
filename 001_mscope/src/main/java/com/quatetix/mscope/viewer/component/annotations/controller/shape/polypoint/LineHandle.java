package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

/**
 * A handle used to modify lines in the annotation
 */
interface LineHandle
{
    /** A simple default LineHandle that is always "NO_LINE_HANDLE" */
    LineHandle NO_LINE_HANDLE = new LineHandle()
    {
        // A null-object handle whose two ends are NO_POINT_HANDLE. Callers compare against it by
        // identity instead of checking for null.
        @Override
        public PointHandle getPointA()
        {
            return PointHandle.NO_POINT_HANDLE;
        }

        @Override
        public PointHandle getPointB()
        {
            return PointHandle.NO_POINT_HANDLE;
        }
    };

    /** @return the first point used to define the line */
    PointHandle getPointA();

    /** @return the second point used to define the line */
    PointHandle getPointB();
}
