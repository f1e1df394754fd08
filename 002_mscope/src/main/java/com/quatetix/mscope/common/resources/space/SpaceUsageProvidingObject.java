/*
 * Objects that report an approximate space usage, with two comparators that sort them by that
 * figure.
 */
package com.quatetix.mscope.common.resources.space;

import java.util.Comparator;

public interface SpaceUsageProvidingObject
{
    public static class AscendingComparator implements Comparator<SpaceUsageProvidingObject>
    {
        @Override
        public int compare(SpaceUsageProvidingObject o1, SpaceUsageProvidingObject o2)
        {
            // The long difference is reduced to -1, 0 or 1 so it fits an int; for example, usages
            // 100 and 300 give -200, and -200 / 200 yields -1.
            long diff = (o1.getSpaceUsageApproximation() - o2.getSpaceUsageApproximation());
            return (diff == 0) ? 0 : (int)(diff / Math.abs(diff));
        }
    }

    public static class DescendingComparator implements Comparator<SpaceUsageProvidingObject>
    {
        @Override
        public int compare(SpaceUsageProvidingObject o1, SpaceUsageProvidingObject o2)
        {
            // The operands are swapped so the larger usage sorts first.
            long diff = (o2.getSpaceUsageApproximation() - o1.getSpaceUsageApproximation());
            return (diff == 0) ? 0 : (int)(diff / Math.abs(diff));
        }
    }
    
    long getSpaceUsageApproximation();
}
