/*
 * Turns instance properties into display strings and sort keys for an instance list. Display
 * methods fall back to the localized n/a label from Utility.getMessage when a value is null or the
 * instance status means the value does not apply. Several methods treat seven statuses as having
 * usable data: CONNECTED, SLOW, and the connection, timeout and authentication failures. Sort
 * methods replace missing values with the constants declared below, which are chosen to compare
 * high so that an ascending sort places such rows after real data. All methods are static and keep
 * no state.
 */
package com.ixleria.sqlinventorymanager.helpers;

import com.ixleria.common.Utility;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.common.SQLVersion;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstanceHelper {

    /**
     * In ascending order "AAAAA" (true) comes before "BBBBB" (false), and both come before
     * STRING_BOTTOM_SORT_VALUE, so yes rows lead, no rows follow, and missing or disabled rows
     * come last.
     */
    private static final String BOOLEAN_TRUE_SORT_VALUE = "AAAAA";
    private static final String BOOLEAN_FALSE_SORT_VALUE = "BBBBB";
    private static final String STRING_BOTTOM_SORT_VALUE = "ZZZZZ";
    private static final Long LONG_BOTTOM_SORT_VALUE = Long.MAX_VALUE;
    /**
     * This is 100 below the Long bottom value, so in ascending order rows with no value or an
     * unlisted status sort just before DISABLED rows, which get LONG_BOTTOM_SORT_VALUE. The
     * Integer pair follows the same scheme.
     */
    private static final Long LONG_ALMOST_BOTTOM_SORT_VALUE = Long.MAX_VALUE - 100;
    private static final Integer INTEGER_BOTTOM_SORT_VALUE = Integer.MAX_VALUE;
    private static final Integer INTEGER_ALMOST_BOTTOM_SORT_VALUE = Integer.MAX_VALUE - 100;
    private static final Float FLOAT_BOTTOM_SORT_VALUE = Float.MAX_VALUE;
    private static final Float FLOAT_ALMOST_BOTTOM_SORT_VALUE = Float.MAX_VALUE;
    /**
     * Date(Long.MAX_VALUE) is the latest instant a Date can hold, so rows with no date sort after
     * every real first-discovered date in ascending order.
     */
    private static final Date DATE_BOTTOM_SORT_VALUE = new Date(Long.MAX_VALUE);

    /**
     * Starts from n/a and replaces it only when both arguments are set and the status is one of
     * the seven listed below. DISABLED and every other status fall to the default and stay n/a.
     */
    public static String getResponseTimeString(InstanceStatus instanceStatus, Long responseTime) {
        String responseTimeString = Utility.getMessage("Labels.n-a");

        if(instanceStatus != null && responseTime != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    // Zero gets its own label instead of the numeric message. Any other value,
                    // such as 250, is passed as the argument of the Labels.mili-seconds message.
                    if(responseTime == 0) {
                        responseTimeString = Utility.getMessage("Labels.less-than-one-mili-seconds");
                    } else {
                        responseTimeString = Utility.getMessage("Labels.mili-seconds", responseTime);
                    }
                    break;
                default:
                    responseTimeString = Utility.getMessage("Labels.n-a");
                    break;
            }
        }
        return responseTimeString;
    }

    /**
     * A DISABLED instance shows n/a even when isClustered is known, and so does a null status or a
     * null flag.
     */
    public static String getClusteredString(InstanceStatus instanceStatus, Boolean isClustered) {
        if(instanceStatus != null && isClustered != null && instanceStatus != InstanceStatus.DISABLED) {
            return isClustered ? Utility.getMessage("Labels.UI.yes") : Utility.getMessage("Labels.UI.no");
        } else {
            return Utility.getMessage("Labels.n-a");
        }
    }

    /**
     * Delegates with no instance, so only the seven listed statuses produce a number and every
     * other status yields n/a.
     */
    public static String getDatabaseCountOrSizeString(InstanceStatus instanceStatus, Object databaseCountOrSize) {
        return getDatabaseCountOrSizeString(instanceStatus, databaseCountOrSize, null);
    }

    /**
     * Uses %, grouping, so 1234567 becomes "1,234,567" under an English default locale. The value
     * must be an integral type such as Integer or Long, because %d makes String.format throw
     * IllegalFormatConversionException for a Float or Double.
     */
    public static String getDatabaseCountOrSizeString(InstanceStatus instanceStatus, Object databaseCountOrSize, InstanceViewInstance instanceViewInstance) {
        if(instanceStatus != null && databaseCountOrSize != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    return String.format("%,d", databaseCountOrSize);
                default:
                    // For any other status, such as DISABLED, a number is still shown if the given
                    // instance has a current SQL Server version. Otherwise the code falls through
                    // to n/a.
                    if(instanceViewInstance != null && instanceViewInstance.getCurrentSqlServerVersion() != null && databaseCountOrSize != null) {
                        return String.format("%,d", databaseCountOrSize);
                    }
                    break;
            }
        }
        return Utility.getMessage("Labels.n-a");
    }

    /**
     * Uses grouping and one decimal, so 1234.56f becomes "1,234.6" under an English default
     * locale. Statuses outside the seven listed, or a null size, give n/a.
     */
    public static String getDatabaseSizeString(InstanceStatus instanceStatus, Float databaseSize) {
        if(instanceStatus != null && databaseSize != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    return String.format("%,.1f", databaseSize);
                default:
                    break;
            }
        }
        return Utility.getMessage("Labels.n-a");
    }

    /**
     * Null, empty and whitespace-only strings give n/a. Any other value is returned as passed,
     * without trimming.
     */
    public static String getFormattedInstancePropertyString(String instanceProperty) {
        return (instanceProperty == null || instanceProperty.trim().isEmpty()) ? Utility.getMessage("Labels.n-a") : instanceProperty;
    }

    /**
     * Zero counts as missing and shows n/a. A value such as 4096 is shown as "4,096" under an
     * English default locale.
     */
    public static String getFormattedInstancePropertyString(Integer instanceProperty) {
        return (instanceProperty == null || instanceProperty.equals(0)) ? Utility.getMessage("Labels.n-a") : String.format("%,d", instanceProperty);
    }

    public static String getFormattedInstancePropertyString(Boolean instanceProperty) {
        if(instanceProperty != null) {
            return instanceProperty ? Utility.getMessage("Labels.UI.yes") : Utility.getMessage("Labels.UI.no");
        } else {
            return Utility.getMessage("Labels.n-a");
        }
    }

    /**
     * Formats with a medium date style and a short time style in the given locale rather than the
     * default one.
     */
    public static String getFirstDiscoveredString(Date firstDiscovered, Locale locale) {
        if(firstDiscovered != null) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(firstDiscovered);
        } else {
            return Utility.getMessage("Labels.n-a");
        }
    }

    public static Date getFirstDiscoveredSortValue(Date sortValue) {
        return sortValue != null ? sortValue : DATE_BOTTOM_SORT_VALUE;
    }

    /**
     * Joins the names in list order with a comma and a space, so ["a", "b", "c"] gives "a, b, c".
     * A one-item list returns that item alone, and a null or empty list gives n/a.
     */
    public static String getDiscoveryMethodsString(List<String> discoveryMethods, Locale locale) {
        String discoveryMethodsStr = "";

        if(discoveryMethods != null && !discoveryMethods.isEmpty()) {
            discoveryMethodsStr = discoveryMethods.get(0);

            for(int i=1; i<discoveryMethods.size(); i++) {
                discoveryMethodsStr = discoveryMethodsStr + ", " + discoveryMethods.get(i);
            }
        } else {
            discoveryMethodsStr = Utility.getMessage("Labels.n-a");
        }

        return discoveryMethodsStr;
    }

    /**
     * A null or empty string is not parsed. Instead, a version is built with Integer.MAX_VALUE in
     * all four components, the highest value each component can hold.
     */
    public static SQLVersion getVersionSortValue(String sortValue) {
        if(sortValue != null && !sortValue.isEmpty()) {
            return new SQLVersion(sortValue);
        } else {
            return new SQLVersion(Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE);
        }
    }

    /**
     * Only null and empty strings are replaced with STRING_BOTTOM_SORT_VALUE. Unlike
     * getFormattedInstancePropertyString, a whitespace-only string is kept.
     */
    public static String getSortValue(String sortValue) {
        return sortValue != null && !sortValue.isEmpty() ? sortValue : InstanceHelper.STRING_BOTTOM_SORT_VALUE;
    }

    /**
     * DISABLED rows sort with the missing values whatever the flag is, in line with
     * getClusteredString, which shows n/a for them.
     */
    public static String getSortValue(Boolean sortValue, InstanceStatus instanceStatus) {
        if(sortValue != null && instanceStatus != null && instanceStatus != InstanceStatus.DISABLED) {
            return sortValue ? InstanceHelper.BOOLEAN_TRUE_SORT_VALUE : InstanceHelper.BOOLEAN_FALSE_SORT_VALUE;
        } else {
            return InstanceHelper.STRING_BOTTOM_SORT_VALUE;
        }
    }

    /**
     * Only null is replaced here, so an empty string is returned as it is and sorts before any
     * non-empty value.
     */
    public static String getSortValue(String sortValue, InstanceStatus instanceStatus) {
        if(sortValue != null && instanceStatus != null && instanceStatus != InstanceStatus.DISABLED) {
            return sortValue;
        } else {
            return InstanceHelper.STRING_BOTTOM_SORT_VALUE;
        }
    }

    /**
     * Listed statuses keep their value, DISABLED gets Long.MAX_VALUE, and a null value or any
     * other status gets Long.MAX_VALUE - 100. Sorted ascending, that gives 5, then
     * 9223372036854775707, then 9223372036854775807.
     */
    public static Long getSortValue(Long sortValue, InstanceStatus instanceStatus) {
        if(sortValue != null && instanceStatus != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    return sortValue;
                case DISABLED:
                    return InstanceHelper.LONG_BOTTOM_SORT_VALUE;
                default:
                    break;
            }
        }
       return InstanceHelper.LONG_ALMOST_BOTTOM_SORT_VALUE;
    }

    /**
     * Ranks values the same way as the Long version but with Integer limits: a DISABLED row gets
     * 2147483647, and a null value or any other status gets 2147483547.
     */
    public static Integer getSortValue(Integer sortValue, InstanceStatus instanceStatus) {
        if(sortValue != null && instanceStatus != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    return sortValue;
                case DISABLED:
                    return InstanceHelper.INTEGER_BOTTOM_SORT_VALUE;
                default:
                    break;
            }
        }
        return InstanceHelper.INTEGER_ALMOST_BOTTOM_SORT_VALUE;
    }

    /**
     * Listed statuses keep their value and DISABLED gets FLOAT_BOTTOM_SORT_VALUE. A null value or
     * any other status gets FLOAT_ALMOST_BOTTOM_SORT_VALUE.
     */
    public static Float getSortValue(Float sortValue, InstanceStatus instanceStatus) {
        if(sortValue != null && instanceStatus != null) {
            switch (instanceStatus) {
                case CONNECTED:
                case SLOW:
                case CONNECTION_FAILED:
                case CONNECTION_TIMEOUT:
                case SERVER_CONNECTION_FAILED:
                case SERVER_CONNECTION_TIMEOUT:
                case AUTHENTICATION_FAILURE:
                    return sortValue;
                case DISABLED:
                    return InstanceHelper.FLOAT_BOTTOM_SORT_VALUE;
                default:
                    break;
            }
        }
        return InstanceHelper.FLOAT_ALMOST_BOTTOM_SORT_VALUE;
    }
}
