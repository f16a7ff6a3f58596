/*
 * Reads overview settings from a data service's property map: a boolean support flag and two time
 * limits in hours.
 */
package com.syrobex.rwl.overview;

import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Map;

public class OverviewUtils {

    public static boolean isOverviewQueryImplemented(final Map serviceProperties) {
        return WorklistOrderUtils.getBooleanProperty("Overview Query Support", serviceProperties);
    }

    public static long getOverviewQueryHigherLimitTimeInHours(final Map serviceProperties) {
        return getLimitTimeInHours(serviceProperties, "Overview Query Higher Limit");
    }

    public static long getOverviewQueryLowerLimitTimeInHours(final Map serviceProperties) {
        return getLimitTimeInHours(serviceProperties, "Overview Query Lower Limit");
    }

    /**
     * The property must be present and hold a Long. A missing value is handled by
     * assertNotNullPropertyValue, and any other type fails the cast; a stored 48L yields 48.
     */
    private static long getLimitTimeInHours(final Map serviceProperties, final String key) {
        final Object limitTimeInHours = serviceProperties.get(key);
        WorklistOrderUtils.assertNotNullPropertyValue(key, limitTimeInHours);
        return ((Long) limitTimeInHours).longValue();
    }

}
