/*
 * Defines the sort orders for the Explorer View grid as static Comparator constants over
 * ExplorerView.ElementsQueryResultUIWrapper rows, one ascending and one descending comparator per
 * column. Each comparator reads one column's value from both rows and passes the pair to a shared
 * helper: doCompareString for text, doCompareLong for counts and transaction figures, and
 * doCompareFloat for sizes, while status and version are compared inline. Each descending variant
 * passes the same values with the two rows swapped, which reverses both the value order and where
 * nulls end up. The comparators keep no state, so a single instance can be reused for any number
 * of sorts.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Class containing static compartors used by Explorer View grid columns
 */
public class ExplorerColumnComparators {

    ///////////////////////////////////////////////////////
    // Static Helpers
    ///////////////////////////////////////////////////////

    protected static int doCompareString(String value1, String value2) {
        // Compares without regard to case by lowercasing both sides first. StringUtils.lowerCase
        // returns null for null, so CompareToBuilder's null rule still applies and a null value
        // orders before any text. Example: a plain compareTo puts "Banana" before "apple" because
        // 'B' (66) is below 'a' (97), but after lowercasing "apple" comes first. Two values that
        // differ only in case, such as "Prod" and "PROD", compare as 0.
        return new CompareToBuilder()
                .append(StringUtils.lowerCase(value1), StringUtils.lowerCase(value2))
                .toComparison();
    }

    /**
     * Uses CompareToBuilder's object handling. The same reference or two nulls give 0, a null left
     * side gives -1, a null right side gives 1, and otherwise Long.compareTo decides. In an
     * ascending column, rows without a value therefore come first.
     */
    protected static int doCompareLong(Long value1, Long value2) {
        return new CompareToBuilder()
                .append(value1, value2)
                .toComparison();
    }

    /**
     * Takes primitive floats, so each caller's value is unboxed before the call and no null
     * reaches the builder. The float overload compares numerically: 2.5 against 10.0 gives a
     * negative result, although as text "10.0" would sort first.
     */
    protected static int doCompareFloat(float value1, float value2) {
        return new CompareToBuilder()
                .append(value1, value2)
                .toComparison();
    }

    ///////////////////////////////////////////////////////
    // Top level columns
    ///////////////////////////////////////////////////////

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NAME_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        // Ascending by name, ignoring case. Rows whose name is null sort to the top.
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getName(), o2.getName());
        }
    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NAME_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // Swapping o1 and o2 reverses the ascending order. A null name here sorts after every
            // named row.
            return doCompareString(o2.getName(), o1.getName());
        }
    };

    /**
     * The database name column follows the same case-insensitive rule as the name column: nulls
     * come first in ascending order and last in the swapped descending comparator below.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DATABASE_NAME_ACS_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getDatabaseName(), o2.getDatabaseName());
        }
    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DATABASE_NAME_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getDatabaseName(), o1.getDatabaseName());
        }
    };

    /**
     * Owner values sort case-insensitively. Equal owners that differ only in letter case compare
     * as 0.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_OWNER_ACS_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getOwner(), o2.getOwner());
        }
    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_OWNER_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getOwner(), o1.getOwner());
        }
    };

    /**
     * The listener column uses the shared string rule, with null listeners first in ascending
     * order.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_LISTENER_ACS_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getListener(), o2.getListener());
        }
    };

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_LISTENER_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getListener(), o1.getListener());
        }
    };

    /**
     * The primary node column sorts case-insensitively. A row without a primary node sorts before
     * any row that has one.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_PRIMARY_NODE_ACS_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getPrimaryNode(), o2.getPrimaryNode());
        }
    };

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_PRIMARY_NODE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getPrimaryNode(), o1.getPrimaryNode());
        }
    };

    /**
     * The secondary node column sorts with the same string rule as the primary node column, so
     * both node columns treat nulls alike.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_SECONDARY_NODE_ACS_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getSecondaryNode(), o2.getSecondaryNode());
        }
    };

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_SECONDARY_NODE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getSecondaryNode(), o1.getSecondaryNode());
        }
    };
    
    /**
     * Size columns go through doCompareFloat, so each database size is unboxed to a primitive
     * float before the comparison. Smaller sizes come first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DB_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getDatabaseSize(), o2.getDatabaseSize());
        }
    };
    
    /**
     * Operands are swapped, so the largest database size comes first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DB_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getDatabaseSize(),o1.getDatabaseSize());
        }
    };

    /**
     * Total database size sorts numerically as a float, smallest first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_DB_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getTotalDatabaseSize(), o2.getTotalDatabaseSize());
        }
    };

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_DB_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getTotalDatabaseSize(), o1.getTotalDatabaseSize());
        }
    };

    /**
     * Total data size uses the same float comparison as the other size columns.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_DATA_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getTotalDataSize(), o2.getTotalDataSize());
        }
    };

    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_DATA_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getTotalDataSize(), o1.getTotalDataSize());
        }
    };

    /**
     * Settles the order only when a null is involved. It returns null to signal that both values
     * are present and the caller must compare them itself. A null first argument gives 1 and a
     * null second argument gives -1, so nulls order after non-null values. This is the reverse of
     * CompareToBuilder's null rule, which the string and number helpers use. Two nulls compare as
     * 0.
     */
    public static Integer basicObjectCompare(Object o1, Object o2) {
        if ((o2 == null && o1 == null)) {
            return 0;
        } else if (o1 == null && !(o2 == null)) {
            return 1;
        } else if (!(o1 == null) && o2 == null) {
            return -1;
        } else {
            // Null here means undecided, not equal. Callers must test for it before unboxing,
            // because calling intValue on a null Integer throws NullPointerException.
            return null;
        }
    }

    /**
     * Ascending status: a row with no status sorts after rows that have one, and when both rows
     * have a status, their codes decide.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_STATUS_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // The null check on the whole status object comes first because getCode() is called on
            // each status only in the fallback branch. Reaching that branch requires both statuses
            // to be non-null.
            Integer base = basicObjectCompare(o1.getStatus(), o2.getStatus());
            return (base != null) ? base.intValue() : new CompareToBuilder().append(o1.getStatus().getCode(), o2.getStatus().getCode()).toComparison();
        }
    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_STATUS_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // With the arguments swapped, basicObjectCompare(o2, o1) returns -1 when o1's status
            // is null. Rows without a status therefore lead in descending order.
            Integer base = basicObjectCompare(o2.getStatus(), o1.getStatus());
            return (base != null) ? base.intValue() : new CompareToBuilder().append(o2.getStatus().getCode(), o1.getStatus().getCode()).toComparison();
        }
    };

    /**
     * Ascending puts rows without a response time first, and the lowest response times follow.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_RESPONSE_TIME_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // The Integer response time is widened to Long. A null response time is passed on as
            // null, so it goes through CompareToBuilder's null handling like the other Long columns.
            return doCompareLong(o1.getResponseTime() == null ? null : new Long(o1.getResponseTime().longValue()),
                    o2.getResponseTime() == null ? null : new Long(o2.getResponseTime().longValue()));
        }

    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_RESPONSE_TIME_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // Same conversion as the ascending case, with the operands swapped. A null response
            // time on either row is passed on as null.
            return doCompareLong(o2.getResponseTime() == null ? null : new Long(o2.getResponseTime().longValue()),
                    o1.getResponseTime() == null ? null : new Long(o1.getResponseTime().longValue()));
        }

    };

    /**
     * Database counts pass straight to doCompareLong. A null count sorts before any number in
     * ascending order.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NUMBER_OF_DATABASES_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o1.getDatabaseCount(), o2.getDatabaseCount());
        }
    };

    /**
     * The descending count swaps the rows, so the highest database count leads and null counts
     * fall to the end.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NUMBER_OF_DATABASES_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o2.getDatabaseCount(), o1.getDatabaseCount());
        }
    };

    /**
     * This column sorts by getTransactions. The activity column below sorts by
     * getTotalTransactions, so the two do not share a value.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_TRANSACTIONS_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o1.getTransactions(), o2.getTransactions());
        }
    };
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_TRANSACTIONS_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o2.getTransactions(), o1.getTransactions());
        }
    };

    /**
     * The activity column orders by total transactions. For example, rows with totals 40 and 7
     * compare as 40 against 7, so the row with 7 comes first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o1.getTotalTransactions(), o2.getTotalTransactions());
        }
    };

    /**
     * Reversed total transactions, so the busiest row by total leads.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o2.getTotalTransactions(), o1.getTotalTransactions());
        }
    };

    /**
     * Transactions per second are compared as Long values. Nulls sort first in ascending order.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_PER_SEC_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o1.getTransactionsPerSec(), o2.getTransactionsPerSec());
        }
    };

    /**
     * Reversed transactions per second, so the highest rate leads and rows without a rate come
     * last.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_ACTIVITY_PER_SEC_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o2.getTransactionsPerSec(), o1.getTransactionsPerSec());
        }
    };

    /**
     * Instance counts use the shared Long rule, with the fewest instances first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NUMBER_OF_INSTANCE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o1.getInstanceCount(), o2.getInstanceCount());
        }
    };
    /**
     * The swapped operands put the largest instance count first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_NUMBER_OF_INSTANCE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareLong(o2.getInstanceCount(), o1.getInstanceCount());
        }
    };

    /**
     * Data size uses the float helper, so the smallest data size comes first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DATA_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getDataSize(), o2.getDataSize());
        }
    };
    /**
     * Reversed data size, with the largest value first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_DATA_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getDataSize(), o1.getDataSize());
        }
    };
    
    /**
     * Log size sorts numerically as a float in ascending order.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_LOG_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getLogSize(), o2.getLogSize());
        }
    };
    /**
     * Reversed log size, with the largest log first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_LOG_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getLogSize(), o1.getLogSize());
        }
    };
    
    /**
     * Total log size uses the same float comparison, smallest first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_LOG_SIZE_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o1.getTotalLogSize(), o2.getTotalLogSize());
        }
    };
    /**
     * Reversed total log size, with the largest total first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> COLUMN_TOTAL_LOG_SIZE_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareFloat(o2.getTotalLogSize(), o1.getTotalLogSize());
        }
    };

    /**
     * Instance names sort case-insensitively. Null names sort first in ascending order.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> INSTANCE_NAME_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o1.getInstanceName(), o2.getInstanceName());
        }
    };
    /**
     * Swapped operands reverse the instance name order and move null names to the end.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> INSTANCE_NAME_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            return doCompareString(o2.getInstanceName(), o1.getInstanceName());
        }
    };
 
    /**
     * Sorts versions part by part in the order major, minor, build, revision. CompareToBuilder
     * stops at the first pair that differs, so later parts only matter when all earlier parts are
     * equal.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> VERSION_COLUMN_ASC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // Example: for rows (10, 0, 1600, 0) and (10, 50, 1600, 0), major ties at 10 and minor
            // 0 against 50 gives a negative result. Build and revision are never consulted for
            // that pair.
            return new CompareToBuilder().append(o1.getVersionMajor(), o2.getVersionMajor())
                    .append(o1.getVersionMinor(), o2.getVersionMinor())
                    .append(o1.getVersionBuild(), o2.getVersionBuild())
                    .append(o1.getVersionRevision(), o2.getVersionRevision())
                    .toComparison();
        }
    };
    
    /**
     * Each pair of version parts is appended with o2 before o1, which reverses the order of every
     * part. The newest version sorts first.
     */
    public static final Comparator<ExplorerView.ElementsQueryResultUIWrapper> VERSION_COLUMN_DESC_COMPARATOR = new Comparator<ExplorerView.ElementsQueryResultUIWrapper>() {
        public int compare(ExplorerView.ElementsQueryResultUIWrapper o1, ExplorerView.ElementsQueryResultUIWrapper o2) {
            // The part order matches the ascending comparator, so a difference in major still
            // outranks any difference in minor, build or revision.
            return new CompareToBuilder().append(o2.getVersionMajor(), o1.getVersionMajor())
                    .append(o2.getVersionMinor(), o1.getVersionMinor())
                    .append(o2.getVersionBuild(), o1.getVersionBuild())
                    .append(o2.getVersionRevision(), o1.getVersionRevision())
                    .toComparison();
        }
    };

}
