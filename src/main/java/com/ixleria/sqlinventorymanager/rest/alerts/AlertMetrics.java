package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Alert metrics. The numeric metric id the service uses is the declaration position (the REST
 * client sends ordinal()), so constants must not be reordered; NULL (0) stands for "all metrics".
 * In JSON a metric is that number, as Alert.setMetric(int) reads it.
 */
public enum AlertMetrics {
    NULL,
    INSTANCE_DOWN,
    DATABASE_STALE_BACKUP,
    DATABASE_DATA_GETTING_FULL,
    DATABASE_LOG_GETTING_FULL,
    VOLUME_GETTING_FULL,
    INSTANCE_SLOW,
    DATABASE_AUTO_SHRINK_ENABLED,
    DATABASE_CHECK_DB_LONG_TIME,
    DATABASE_CHECK_DB_NEVER,
    DATABASE_NEVER_BACKUP,
    DATABASE_STATE,
    INSTANCE_OPTIMIZE_ADHOC_ENABLED,
    INSTANCE_XP_CMD_SHELL_ENABLED,
    TEMPDB_FILE_SIZE_INCONSISTENT,
    INSTANCE_UNABLE_TO_MONITOR,
    INSTANCE_UNABLE_TO_MONITOR_HOST,
    /**
     * Add new metrics after this one so the existing ids keep their numbers.
     */
    INSTANCE_PARTIALLY_MONITORED;

    /**
     * A metric is written as its position; for example, INSTANCE_SLOW is 6 and NULL is 0.
     */
    @JsonValue
    public int getValue() {
        return ordinal();
    }

    /**
     * Returns null for an id that matches no metric.
     */
    public static AlertMetrics get(int value) {
        // There are 18 constants, so any id outside 0 to 17 returns null.
        for (AlertMetrics metric : values()) {
            if (metric.getValue() == value) {
                return metric;
            }
        }
        return null;
    }
}
