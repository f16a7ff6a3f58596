package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Map;

import org.quartz.JobDataMap;

public enum CommonDataMapKeys {
    /**
     * Used for scheduling. If set, the scheduling of the job is not logged.
     */
    SuppressJobSchedulingLogging("scheduling.suppressJobSchedulingLogging"),
    /**
     * Used internally for scheduling. If set, jobs will not log start and end error events.
     */
    SuppressJobExecutionLogging("scheduling.suppressJobExecutionLogging"),
    /**
     * The {@link com.syrobex.common.databases.lib.StandardDatabaseSystems} for a default database job. Required to use
     * {@link com.syrobex.core.scheduling.lib.DefaultAnnotationValueProvider}.
     */
    Dbms("defaultDatabaseJob.dbms"),
    /**
     * The {@link com.syrobex.common.databases.lib.DatabaseJdbcApis} for a default database job. Required to use
     * {@link com.syrobex.core.scheduling.lib.DefaultAnnotationValueProvider}.
     */
    DatabaseApis("defaultDatabaseJob.apis"),
    /**
     * The {@link com.syrobex.common.databases.lib.DatabaseJdbcApis#getDatabaseClass} for a default database job.
     * Required to use {@link com.syrobex.core.scheduling.lib.DefaultAnnotationValueProvider}.
     */
    DatabaseClass("defaultDatabaseJob.database"),
    /**
     * An instance of a JobenEntry for a default database job. Required to use
     * {@link com.syrobex.core.scheduling.lib.DefaultAnnotationValueProvider}.
     */
    DatabaseJobInstance("defaultDatabaseJob.databaseJobInstance"),
    /**
     * A Guice key for a database job itself. Can be injected into other classes to access the job's functionality.
     */
    @SuppressWarnings("rawtypes")
    DatabaseJobInjectionKey("defaultDatabaseJob.databaseJobInjectionKey"),
    /**
     * The value of {@link javax.inject.Qualifier} for a specific connection.
     */
    JdbcConnectionAnnotation("defaultDatabaseJob.connection");

    private final String mKey;

    CommonDataMapKeys(String key) {
        // Rejects both null and empty keys, so every constant has a non-empty map key.
        mKey = Preconditions.checkNotNull(Strings.emptyToNull(key));
    }

    /**
     * Returns the key to be used for entry in the data map.
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Appends data with a common key into a provided data map instance; returns the provided data map.
     */
    public JobDataMap append(JobDataMap dataMap, Object value) {
        // Mutates and returns the same map, which allows chained appends, for example
        // k1.append(k2.newDataMap(a), b).
        dataMap.put(mKey, value);
        return dataMap;
    }

    /**
     * Appends data with a common key into a provided data map instance; returns the provided data map.
     */
    public Map<String, Object> append(Map<String, Object> dataMap, Object value) {
        // Same as the JobDataMap form. A map that does not support put will throw here.
        dataMap.put(mKey, value);
        return dataMap;
    }

    /**
     * Returns a data map with one entry that has a common key.
     */
    public JobDataMap newDataMap(Object value) {
        JobDataMap dataMap = new JobDataMap();
        dataMap.put(mKey, value);
        return dataMap;
    }
}
