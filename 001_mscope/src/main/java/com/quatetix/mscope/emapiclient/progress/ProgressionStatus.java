/*
 * Immutable count of completed work against a total. Two sentinel instances stand for no
 * progression and for indeterminate progression, and each compares equal only to itself.
 */
package com.quatetix.mscope.emapiclient.progress;

public class ProgressionStatus
{
    private final int total;
    private final int complete;

    public ProgressionStatus(int total, int complete)
    {
        this.total = total;
        this.complete = complete;
    }

    public int getTotal()
    {
        return total;
    }

    public int getComplete()
    {
        return complete;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ProgressionStatus)) return false;

        ProgressionStatus that = (ProgressionStatus) o;

        // A sentinel is equal only to itself, so an ordinary status built as (0, 0) is not equal
        // to NO_PROGRESSION_STATUS even though its fields match.
        if (this == NO_PROGRESSION_STATUS || o == NO_PROGRESSION_STATUS)
        {
            return this == o;
        }
        else if (this == INDETERMINATE_PROGRESSION_STATUS || o == INDETERMINATE_PROGRESSION_STATUS)
        {
            return this == o;
        }

        return complete == that.complete && total == that.total;
    }

    @Override
    public int hashCode()
    {
        // Sentinels still hash from their fields: NO_PROGRESSION_STATUS gives 0 and
        // INDETERMINATE_PROGRESSION_STATUS gives 31 * -1 + 0 = -31.
        return 31 * total + complete;
    }

    @Override
    public String toString()
    {
        return "ProgressionStatus {" +
                "total: " + total +
                ", complete: " + complete +
                '}';
    }


    public static final ProgressionStatus NO_PROGRESSION_STATUS = new ProgressionStatus(0,0)
    {
        @Override
        public String toString() {
            return "ProgressionStatus {" +
                    "NO_PROGRESSION" + '}';
        }
    };
    /**
     * A total of -1 marks the indeterminate case; its complete count is 0.
     */
    public static final ProgressionStatus INDETERMINATE_PROGRESSION_STATUS = new ProgressionStatus (-1,0)
    {
        @Override
        public String toString() {
            return "ProgressionStatus {" +
                    "INDETERMINATE" + '}';
        }
    };
}
